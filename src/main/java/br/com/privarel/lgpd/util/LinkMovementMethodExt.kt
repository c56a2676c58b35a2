/*
 * onTouchEvent maps the touch point to a character offset and looks for a URLSpan there. It
 * consumes both the down and the up of a touch on a link, so the base class never opens it.
 */
package br.com.privarel.lgpd.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import br.com.privarel.lgpd.util.widget.TextViewFixTouchConsume

/**
 * Hands a tapped link's URL to the callback instead of opening it, and tells a
 * TextViewFixTouchConsume that the touch hit a link.
 */
class LinkMovementMethodExt(private val callback: (String) -> Unit) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Turns view coordinates into layout coordinates: a touch at x 50 with 16 px left
            // padding and no scroll lands at layout x 34.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                // The URL is delivered only on release, so one tap calls back once even though the
                // down is consumed too.
                if (action == MotionEvent.ACTION_UP) {
                    callback(link.url)
                }
                (widget as? TextViewFixTouchConsume)?.linkHit = true
                return true
            }
        }
        // Touches that miss a link, and moves or cancels, get the default handling.
        return super.onTouchEvent(widget, buffer, event)
    }
}
