/*
 * Keeps one process-wide AdManager that serves banner views and interstitials for a single app id.
 * On creation it fills its AdProvider from configs already stored on disk, then asks RestClient
 * for a fresh config list. A successful response is saved and reloaded, so ads requested before
 * that response arrives use the stored configs. initSDK must run before getIt.
 */
package br.com.privarel.admanager

import android.content.Context
import android.util.Log
import android.view.View

import br.com.privarel.admanager.model.AdConfig
import br.com.privarel.admanager.rest.RestClient
import br.com.privarel.admanager.utils.FileManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * AdManager provides banners and interstitial advertisements
 * @property [context] A Context used to read and store the ad configs
 */

class AdManager private constructor(private val context: Context, private val appId: AppId) {

    enum class AppId {
        TRICOLOR_GZH,
        COLORADO_GZH,
        GAUCHA_ZH,
        RADIO_92,
        RADIO_102,
        RADIO_ATL,
        PRETINHO_BASICO,
        FARROUPILHA
    }

    /**
     * Shared by the init block and the network callback, both of which refill its config list.
     */
    private val adProvider: AdProvider = AdProvider()

    init {
        // Stored configs load first, so ads can be served before or without a network response.
        adProvider.loadConfigs(context, appId)
        requestConfigFile()
    }

    fun provideAdView(context: Context,
                      adPosition: String): View = adProvider.getAdView(context, adPosition)

    fun showInterstitial(context: Context, adPosition: String) {
        adProvider.showInterstitial(context, adPosition)
    }

    private fun requestConfigFile() {
        RestClient.getConfigFile(appId, object : Callback<List<AdConfig>> {
            override fun onFailure(call: Call<List<AdConfig>>, t: Throwable) {
                val TAG = AdManager::class.java.simpleName
                Log.e(TAG, "[onFailure] ${t.message}")
            }

            override fun onResponse(call: Call<List<AdConfig>>, response: Response<List<AdConfig>>) {
                // A null body keeps the current configs, and a failure is only logged, so the last
                // stored configs stay in use.
                response.body()?.let {
                    FileManager.saveConfigFile(context, appId, it)
                    adProvider.loadConfigs(context, appId)
                }
            }

        })
    }

    companion object {
        @Volatile
        private var INSTANCE: AdManager? = null

        /**
         * Initiate the AdManager SDK
         */

        fun initSDK(context: Context, appId: AppId) {
            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check stops two racing threads from each building one. Once an instance
            // exists, later calls with another appId are ignored.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = AdManager(context, appId)
                    }
                }
            }
        }

        /**
         * Returns [AdManager] SDK instance
         * @exception [NullPointerException] AdManager must be initialized!
         * @return AdManager Instance
         */

        fun getIt(): AdManager = INSTANCE ?: throw NullPointerException("AdManager must to be initialized!")
    }

}
