/*
 * Shows a title and a web document loaded into a `WebView`, with a back arrow. `newInstance`
 * stores the link and title in the arguments, and lazy properties read them on first use.
 * `onViewCreated` turns on JavaScript and zoom, then loads the page. `onDestroyView` clears the
 * `WebView`'s data and destroys it before the view itself is torn down.
 */
package br.com.privarel.lgpd.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.privarel.lgpd.R

class PrivacyPolicyWebViewFragment : Fragment() {

    companion object {
        const val EXTRA_LINK = "link"
        const val EXTRA_TITLE = "title"

        /**
         * The return type is plain `Fragment`, so callers must cast to reach this class's members.
         */
        fun newInstance(link: String, title: String): Fragment {
            return PrivacyPolicyWebViewFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.apply {
                        putString(EXTRA_LINK, link)
                        putString(EXTRA_TITLE, title)
                    }
                }
            }
        }
    }

    /**
     * Read once. A missing key gives "", and missing arguments give null.
     */
    private val urlDocument: String? by lazy {
        arguments?.getString(
            EXTRA_LINK,
            ""
        )
    }
    private val title: String? by lazy {
        arguments?.getString(
            EXTRA_TITLE,
            ""
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<WebView>(R.id.webViewLayout).let { webView ->
            webView.settings.apply {
                javaScriptEnabled = true
                // Pinch zoom works, but the on-screen zoom buttons stay hidden.
                builtInZoomControls = true
                displayZoomControls = false
                // Together with `useWideViewPort`, the page is laid out at its own viewport width
                // and then zoomed out to fit the screen.
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            webView.loadUrl(urlDocument)
        }

        requireView().findViewById<TextView>(R.id.txtTitle).apply {
            this.text = title.orEmpty()
        }

        requireView().findViewById<ImageView>(R.id.btnArrow).apply {
            // The arrow runs the activity's back handling, the same as the system back key.
            setOnClickListener { activity?.onBackPressed() }
        }
    }

    @Suppress("DEPRECATION")
    override fun onDestroyView() {
        // Runs before `super.onDestroyView()`, while `requireView()` still returns the view.
        requireView().findViewById<WebView>(R.id.webViewLayout).apply {
            this.clearSslPreferences()
            this.clearFormData()
            this.clearCache(true)
            this.clearHistory()
            this.clearMatches()
            // Loads a blank page to replace the current document before the `WebView` is
            // destroyed.
            this.loadUrl("about:blank")
            this.removeAllViews()
            this.destroyDrawingCache()
            this.destroy()
        }
        super.onDestroyView()
    }
}
