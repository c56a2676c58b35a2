package br.com.privarel.lgpd

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Set up by the app's Application: prepares the remote config whose url_privacy_policy the privacy
 * notice and the privacy screen read.
 */
class LGPDApplication(private val context: Context) {

    companion object {
        var remoteConfig: FirebaseRemoteConfig? = null
            private set
    }

    /**
     * Until this runs, remoteConfig stays null and UseAndPrivacyActivity falls back to an empty
     * policy URL.
     */
    fun setupFirebase() {
        remoteConfig = FirebaseRemoteConfig.getInstance().also {
            // The bundled string answers url_privacy_policy until a fetched value replaces it.
            it.setDefaultsAsync(mapOf<String, Any>("url_privacy_policy" to context.getString(R.string.url_privacy_policy)))
        }
    }
}
