/*
 * Checks, under Robolectric on the host that AppTestCase sets up, three things: ad slots and the
 * start interstitial are built from the ad configuration saved on disk; the config request is
 * retried by RetryInterceptor, and a corrupt saved file reads back as no configs; screen views,
 * player events and comScore's foreground flag reach analytics. Each test writes its state first,
 * either the config file or cleared analytics lists. It then drives the home screen through
 * chooseCity, acceptPrivacyNotice, startHome and runFor, in that order, and only then reads views
 * and recorded calls.
 */
package com.quamevan.baseapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quamevan.atlantida.Atlantida;

import br.com.privarel.admanager.AdManager;
import br.com.privarel.admanager.model.AdConfig;
import br.com.privarel.admanager.model.Dimension;
import br.com.privarel.admanager.rest.RetryInterceptor;
import br.com.privarel.admanager.utils.FileManager;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest extends AppTestCase {

    /**
     * Joins the sizes in the order getAdSizes returns them, one space apart, so a whole size list
     * is checked with one string compare. Three sizes give "300x250 320x50 320x90"; trim drops the
     * space the loop leaves at the end.
     */
    private static String sizes(PublisherAdView ad) {
        StringBuilder text = new StringBuilder();
        for (AdSize size : ad.getAdSizes()) {
            text.append(size).append(' ');
        }
        return text.toString().trim();
    }

    /** The ad view that AdManager put in a slot: its container holds the label and the ad. */
    private static PublisherAdView adIn(LinearLayout slot) {
        // The slot's first child is the view AdManager provided, and the ad is child 0 of that
        // view's ad_view_container.
        ViewGroup adContainer = slot.getChildAt(0).findViewById(br.com.privarel.admanager.R.id.ad_view_container);
        return (PublisherAdView) adContainer.getChildAt(0);
    }

    @Test
    public void slotsAndTheStartInterstitialComeFromTheCachedAdConfig() throws Exception {
        // The saved list gives capa_1 three dimensions and capa_2 one named size, while capa_3 and
        // the interstitial get null dimensions. The assertions below read back what AdManager
        // built from each entry.
        FileManager.Companion.saveConfigFile(app, AdManager.AppId.RADIO_ATL, Arrays.asList(
                new AdConfig("/1/capa_1", Arrays.asList(new Dimension("medium_rectangle", 0, 0),
                        new Dimension("custom", 0, 90), new Dimension("custom", 320, 90)), "banner", "capa_1"),
                new AdConfig("/1/capa_2", Collections.singletonList(new Dimension("LARGE_BANNER", 0, 0)), "banner", "capa_2"),
                new AdConfig("/1/capa_3", null, "banner", "capa_3"),
                new AdConfig("/1/interstitial_1", null, "interstitial", "interstitial_1")));
        // DefaultApplication started AdManager before the file existed: start it again from it.
        Field instance = AdManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // initSDK has to come after both the save and the reset of INSTANCE, so that the new
        // manager reads the three banners and one interstitial written above.
        AdManager.Companion.initSDK(app, AdManager.AppId.RADIO_ATL);

        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida home = startHome();
        // Gives the home screen time to fill its ad slot and to request the interstitial before
        // anything is read.
        runFor(500);

        LinearLayout homeSlot = home.findViewById(R.id.ad_view_container);
        PublisherAdView capa1 = adIn(homeSlot);
        assertEquals("/1/capa_1", capa1.getAdUnitId());
        // Expected mapping: the named medium_rectangle becomes 300x250, the custom entry with
        // width 0 and height 90 comes out as 320x50, and the custom 320 by 90 stays 320x90.
        assertEquals("300x250 320x50 320x90", sizes(capa1));
        // The config's type, here "banner", is sent on the request as the FORMATOS custom
        // targeting value.
        assertEquals("banner", capa1.getRequest().getCustomTargeting().getString("FORMATOS"));
        assertEquals(View.VISIBLE, homeSlot.getChildAt(0).findViewById(br.com.privarel.admanager.R.id.ad_label_text_view).getVisibility());

        // The interstitial from the saved config must have been both requested and shown while the
        // home screen started.
        assertEquals("/1/interstitial_1", PublisherInterstitialAd.lastRequested.getAdUnitId());
        assertTrue(PublisherInterstitialAd.lastRequested.isShown());

        // A name that is not in the config gives a view whose ad container is empty, not an
        // exception.
        ViewGroup unknown = AdManager.Companion.getIt().provideAdView(app, "capa_9")
                .findViewById(br.com.privarel.admanager.R.id.ad_view_container);
        assertEquals(0, unknown.getChildCount());
        // capa_3 has null dimensions. Wrapping the provided view in a new LinearLayout lets adIn
        // read it, and the expected default is the single size 320x50.
        LinearLayout unsized = new LinearLayout(app);
        unsized.addView(AdManager.Companion.getIt().provideAdView(app, "capa_3"));
        assertEquals("320x50", sizes(adIn(unsized)));

        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TWITTER");
        // Switching to the TWITTER tab puts the capa_2 ad into the home container, and runFor
        // gives it time to be built.
        runFor(1000);
        PublisherAdView capa2 = adIn(home.findViewById(R.id.ad_view_container));
        assertEquals("/1/capa_2", capa2.getAdUnitId());
        // The named LARGE_BANNER dimension is expected to come out as 320x100.
        assertEquals("320x100", sizes(capa2));
    }

    /**
     * retryOnConnectionFailure(false) turns off OkHttp's own retry on a dropped connection. Every
     * repeat attempt the server sees therefore comes from RetryInterceptor.
     */
    private static OkHttpClient retrying() {
        return new OkHttpClient.Builder().retryOnConnectionFailure(false).addInterceptor(new RetryInterceptor()).build();
    }

    @Test
    public void configRequestIsTriedThreeTimesAndABrokenCachedConfigGivesNoAds() throws Exception {
        MockWebServer ads = new MockWebServer();
        // Two dropped connections followed by "[]": the call still returns that body, so three
        // attempts are made and the two failures are absorbed.
        ads.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        ads.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        ads.enqueue(new MockResponse().setBody("[]"));
        assertEquals("[]", retrying().newCall(new Request.Builder().url(ads.url("/ads.json")).build()).execute().body().string());
        // Three drops in a row use up all the attempts, and the interceptor must throw an
        // IOException with the message checked below instead of returning a response.
        for (int i = 0; i < 3; i++) {
            ads.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        }
        try {
            retrying().newCall(new Request.Builder().url(ads.url("/ads.json")).build()).execute();
            fail("a third failed attempt was not reported");
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Still fail after retry 3 times"));
        }
        ads.shutdown();

        // Writes invalid JSON to the file that holds the app id's config, which is named after the
        // enum constant in the files directory. Reading it back must give an empty list, not
        // throw.
        Files.write(new File(app.getFilesDir(), AdManager.AppId.RADIO_ATL.name()).toPath(), "{broken".getBytes());
        assertTrue(FileManager.Companion.readConfigFile(app, AdManager.AppId.RADIO_ATL).isEmpty());
        // An unknown dimension name with zero width and height falls back to the BANNER size.
        assertEquals(Dimension.Size.BANNER, new Dimension("billboard", 0, 0).getSize());
    }

    @Test
    public void screenViewsAndEventsReachAnalyticsAndComScoreFollowsThePlayer() {
        // The analytics instance keeps its screens, event names and params lists between calls, so
        // clearing them first means every index found later belongs to this test. eventParams runs
        // in step with eventNames, so an event name's index finds its Bundle.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        analytics.screens.clear();
        analytics.eventNames.clear();
        analytics.eventParams.clear();
        chooseCity("Porto Alegre");
        acceptPrivacyNotice();
        Atlantida home = startHome();
        runFor(500);
        assertTrue(analytics.screens.contains("Capa Porto Alegre"));

        // Play must set comScore.uxActive and log a "Stream" event. indexOf picks the first Stream
        // event, which is the play.
        home.findViewById(R.id.btn_play_pause).performClick();
        runFor(500);
        assertTrue(comScore.uxActive);
        assertTrue(analytics.eventNames.contains("Stream"));
        assertEquals("Play Porto Alegre", analytics.eventParams.get(analytics.eventNames.indexOf("Stream")).getString("action"));

        // The second click stops the stream; lastIndexOf picks the later Stream event, which is
        // the stop.
        home.findViewById(R.id.btn_play_pause).performClick();
        runFor(300);
        assertFalse(comScore.uxActive);
        assertEquals("Stop Porto Alegre", analytics.eventParams.get(analytics.eventNames.lastIndexOf("Stream")).getString("action"));

        // Sharing logs a "Compartilhar" event. assertArrayEquals compares its action, its label
        // and its value of 1 in a single check.
        home.findViewById(R.id.btn_share_live).performClick();
        Bundle share = analytics.eventParams.get(analytics.eventNames.lastIndexOf("Compartilhar"));
        assertArrayEquals(new Object[]{"Compartilhar Porto Alegre", "Compartilhar Porto Alegre - ", 1L},
                new Object[]{share.getString("action"), share.getString("label"), share.getLong("value")});
    }
}
