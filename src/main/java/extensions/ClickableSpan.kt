/*
 * Turns the first occurrence of a substring of a TextView's current text into a clickable,
 * optionally underlined link.
 */
package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.setClickableSpan(text: String, underline: Boolean, onClick: () -> Unit) {
    // Only the first match is linked; if the text is absent the view is left untouched. E.g. "Read
    // terms" and "terms" give start 5 and a span over 5..10.
    val start = this.text.indexOf(text).takeIf { it >= 0 } ?: return
    this.text = SpannableString(this.text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
            }
        }, start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod, touches would not reach the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
}
