/*
 * A text view that, by default, reports a touch as handled only if `linkHit` is true after normal
 * handling. This lets touches outside links pass on to the parent views.
 */
package br.com.privarel.lgpd.util.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

class TextViewFixTouchConsume @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var dontConsumeNonUrlClicks = true
    var linkHit: Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Resets `linkHit` for every event. Anything that sets it during `super.onTouchEvent`
        // decides the value returned below.
        linkHit = false
        // let the parent handle the event
        val res = super.onTouchEvent(event)

        // consume only touches that hit a link
        return if (dontConsumeNonUrlClicks) linkHit else res
    }
}
