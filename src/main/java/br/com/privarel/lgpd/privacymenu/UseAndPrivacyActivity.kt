/*
 * launchIntent builds the start Intent, whose url extra may be null. onCreate then falls back to
 * the remote config value, or to an empty string when LGPDApplication.setupFirebase has not run,
 * and hands it with the title to a PrivacyPolicyWebViewFragment that fills android.R.id.content.
 */
package br.com.privarel.lgpd.privacymenu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import br.com.privarel.lgpd.LGPDApplication
import br.com.privarel.lgpd.R
import br.com.privarel.lgpd.webview.PrivacyPolicyWebViewFragment

/**
 * Shows the privacy policy page: the url it is started with, or the remote config's policy URL.
 */
class UseAndPrivacyActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_URL = "url"

        fun launchIntent(context: Context, url: String? = null): Intent =
            Intent(context, UseAndPrivacyActivity::class.java).putExtra(EXTRA_URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from saved state, so the page is added only
        // on first creation.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(EXTRA_URL)
                ?: LGPDApplication.remoteConfig?.getString("url_privacy_policy").orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PrivacyPolicyWebViewFragment.newInstance(url, getString(R.string.privacy_policy_title)))
                .commit()
        }
    }
}
