// Stand-in for Google Mobile Ads (an ad service): the request's targeting, kept as given.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest {
    private final Bundle customTargeting;

    private PublisherAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() { return customTargeting; }

    public static final class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        /**
         * The device id is ignored here, while Google Mobile Ads serves test ads to the device it
         * names.
         */
        public Builder addTestDevice(String deviceId) { return this; }

        public PublisherAdRequest build() { return new PublisherAdRequest(customTargeting); }
    }
}
