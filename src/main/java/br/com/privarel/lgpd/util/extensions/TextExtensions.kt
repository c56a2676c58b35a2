/*
 * SpannableBuilder's parts are joined by TextUtils.concat, which keeps each part's spans, and
 * spannable wraps the joined text in a SpannableString.
 */
package br.com.privarel.lgpd.util.extensions

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import android.widget.TextView

/**
 * Builds a text from parts: spannable { plus(normal("..."), url("...", "https://...")) }.
 */
fun spannable(build: SpannableBuilder.() -> CharSequence): SpannableString = SpannableString(SpannableBuilder().build())

class SpannableBuilder {
    fun normal(text: CharSequence): CharSequence = text

    // The URLSpan covers the whole part, from 0 to its length.
    fun url(text: CharSequence, url: String): CharSequence =
        SpannableString(text).apply { setSpan(URLSpan(url), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    fun plus(vararg parts: CharSequence): CharSequence = TextUtils.concat(*parts)
}

/**
 * Adds the underline flag while keeping the paint flags already set.
 */
fun TextView.setUnderlineText() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
