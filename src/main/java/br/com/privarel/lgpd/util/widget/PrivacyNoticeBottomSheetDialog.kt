/*
 * Shows a privacy notice as a bottom sheet that cannot be dismissed by touching outside it, and
 * sends the user's choices to a `listener` set by the host. When the view is created, the
 * description is first built with an empty link URL. A remote config fetch then runs, and if it
 * succeeds the description is rebuilt with the `url_privacy_policy` value. Link taps go to
 * `listener.onClickHiperLink`. The "understand" button calls `onClickUnderstand` and then
 * dismisses the sheet. "Know more" opens `UseAndPrivacyActivity`, and the back key is handed to
 * the host activity.
 */
package br.com.privarel.lgpd.util.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import br.com.privarel.lgpd.LGPDApplication
import br.com.privarel.lgpd.R
import br.com.privarel.lgpd.privacymenu.UseAndPrivacyActivity
import br.com.privarel.lgpd.util.LinkMovementMethodExt
import br.com.privarel.lgpd.util.extensions.setUnderlineText
import br.com.privarel.lgpd.util.extensions.spannable
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PrivacyNoticeBottomSheetDialog : BottomSheetDialogFragment() {

    open interface PrivacyNoticeListener {
        fun onClickHiperLink(url: String)
        fun onClickUnderstand()
    }

    /**
     * Assign this before the user can tap anything. While it is null, link taps do nothing and
     * "understand" only dismisses the sheet.
     */
    var listener: PrivacyNoticeListener? = null

    private val remoteConfig = LGPDApplication.remoteConfig

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_privacy_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs first, so the notice text is visible while the fetch is still running. The
        // fetch callback later replaces that text.
        bindListener()
        getRemoteConfigURL()

        // Stops the sheet from closing on an outside touch. The key listener below handles back
        // separately.
        isCancelable = false
        // Back is handed to the host activity once, on key up, and consumed (true), so the dialog
        // itself never closes on back; every other key returns false and keeps its default handling.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) activity?.onBackPressed()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    private fun getRemoteConfigURL() {
        // If `remoteConfig` is null, or the task fails, nothing is fetched and the description
        // keeps the empty-URL link.
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val privacyURL = remoteConfig.getString("url_privacy_policy")
                updateTextLink(privacyURL)
            }
        }
    }

    private fun bindListener() {
        // A placeholder with an empty URL keeps the description from being blank before the remote
        // URL arrives.
        updateTextLink("")
        // Taps on links in the description reach the listener with the tapped URL.
        requireView().findViewById<AppCompatTextView>(R.id.txtDescription).movementMethod =
            LinkMovementMethodExt { url ->
                listener?.onClickHiperLink(url);
            }
        requireView().findViewById<AppCompatTextView>(R.id.btnKnowMore).setUnderlineText()
        requireView().findViewById<AppCompatTextView>(R.id.btnUnderstand).setOnClickListener {
            listener?.onClickUnderstand()
            // The listener is notified before the dismiss, while the sheet is still attached.
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnKnowMore).setOnClickListener { startActivity(UseAndPrivacyActivity.launchIntent(requireContext())) }
    }

    private fun updateTextLink(url: String) {
        // Called from the async fetch callback too: a view gone by then is left alone.
        view?.findViewById<AppCompatTextView?>(R.id.txtDescription)?.also {
            // Rebuilds the whole text: the notice string, then " política de privacidade." as a
            // link to `url`. An empty `url` still produces the link text.
            it?.text = spannable {
                plus (
                    normal(getString(R.string.privacy_notice_description)),
                    url(" política de privacidade.", url)
                )
            }
        }

    }

    fun show(manager: FragmentManager) {
        // Uses the fully qualified class name as the fragment tag, so hosts can look the sheet up
        // with `findFragmentByTag`.
        super.show(manager, PrivacyNoticeBottomSheetDialog::class.java.name)
    }

}
