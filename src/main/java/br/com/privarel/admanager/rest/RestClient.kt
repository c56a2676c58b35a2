/*
 * Fetches a per-app ad configuration JSON over HTTP. Each AppId maps to a fixed absolute URL, and
 * getConfigFile builds a Retrofit service and enqueues an asynchronous GET. Gson parses the
 * response body into a list of AdConfig, which is passed to the caller's callback. Every request
 * passes through RetryInterceptor and then a BASIC logging interceptor.
 */
package br.com.privarel.admanager.rest

import br.com.privarel.admanager.AdManager
import br.com.privarel.admanager.model.AdConfig
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class RestClient {
    companion object {
        /**
         * A new OkHttp client and Retrofit instance are built on every call. The interceptors run
         * in the order they are added, so RetryInterceptor wraps logging and each retry attempt is
         * logged on its own.
         */
        private inline fun <reified T> buildService(): T {

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC

            val gson = GsonBuilder().create()
            val httpClient = OkHttpClient.Builder()
                    .addInterceptor(RetryInterceptor())
                    .addInterceptor(logging)
                    .build()

            val builder = Retrofit.Builder()
                    .baseUrl("http://api.example/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

            return builder.create(T::class.java)
        }

        fun getConfigFile(appId: AdManager.AppId, callback: Callback<List<AdConfig>>) {
            buildService<RestClient.AdServices>().getConfigFile(url(appId)).enqueue(callback)
        }

        private fun url(appId: AdManager.AppId): String {
            // Because this when is used as an expression, it must cover every AppId, so adding an
            // enum constant without a URL here fails to compile.
            return when (appId) {
                AdManager.AppId.TRICOLOR_GZH -> TRICOLOR_URL
                AdManager.AppId.COLORADO_GZH -> COLORADO_URL
                AdManager.AppId.GAUCHA_ZH -> GAUCHA_URL
                AdManager.AppId.RADIO_92 -> RADIO_92
                AdManager.AppId.RADIO_102 -> RADIO_102
                AdManager.AppId.RADIO_ATL -> RADIO_ATL
                AdManager.AppId.PRETINHO_BASICO -> PRETINHO_BASICO
                AdManager.AppId.FARROUPILHA -> FARROUPILHA
            }
        }

        private const val TRICOLOR_URL = "https://ads.example/json/app_tricolor_ads_config.json"
        private const val COLORADO_URL = "https://ads.example/json/app_colorado_ads_config.json"
        private const val GAUCHA_URL = "https://ads.example/json/app_gauchazh_ads_config.json"
        private const val RADIO_92 = "https://ads.example/json/app_radio_92_ads_config.json"
        private const val RADIO_102 = "https://ads.example/json/app_radio_102_ads_config.json"
        private const val RADIO_ATL = "https://ads.example/json/app_radio_atl_ads_config.json"
        private const val PRETINHO_BASICO = "https://ads.example/json/app_pretinho_basico_ads_config.json"
        private const val FARROUPILHA = "https://ads.example/json/app_farroupilha_ads_config.json"
    }

    interface AdServices {
        @GET
        fun getConfigFile(@Url url: String): Call<List<AdConfig>>
    }
}
