/*
 * Sets up the process-wide services when the application starts: crash reporting, the
 * LGPDApplication consent helper, comScore, the ad SDK and Firebase Analytics. It also keeps the
 * ExoPlayer user agent that its two data source factory methods share with callers.
 */
package com.quamevan.baseapplication;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import br.com.privarel.admanager.AdManager;
import br.com.privarel.lgpd.LGPDApplication;

import com.comscore.analytics.comScore;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DefaultApplication extends MultiDexApplication {
    private static final String COMSCORE_APP_NAME = "COMSCORE_APP_NAME";
    private static final String COMSCORE_CUSTOMER = "COMSCORE_CUSTOMER";
    private static final String COMSCORE_PUBLISHER_SECRET = "COMSCORE_PUBLISHER_SECRET";
    private static final String LOG_TAG = "DefaultApplication";

    public static FirebaseAnalytics mFirebaseAnalytics;
    protected String userAgent;
    
    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance() initialises Crashlytics before the other SDKs start.
        FirebaseCrashlytics.getInstance();

        LGPDApplication lgpdApplication = new LGPDApplication(this);
        // userAgent must be set here, before any caller uses buildHttpDataSourceFactory.
        this.userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        try {
            // Only NameNotFoundException is caught. The manifest must supply meta-data under
            // COMSCORE_APP_NAME for setAppName to receive a value.
            ApplicationInfo applicationInfo = getPackageManager().
                getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            
            comScore.setAppContext(this.getApplicationContext());
            comScore.setCustomerC2("YOUR_COMSCORE_CUSTOMER_C2");
            comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
            comScore.setAppName(applicationInfo.metaData.getString(COMSCORE_APP_NAME));
            comScore.enableAutoUpdate(60, true);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.w(LOG_TAG, "Erro ao buscar as informações da aplicação: ", ex);
        }

        AdManager.Companion.initSDK(this, AdManager.AppId.RADIO_ATL);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs after the Firebase Analytics instance has been obtained.
        lgpdApplication.setupFirebase();
    }

    /**
     * Both factories share one bandwidth meter. The HTTP factory serves http(s) URIs, while
     * DefaultDataSourceFactory handles other schemes.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

}
