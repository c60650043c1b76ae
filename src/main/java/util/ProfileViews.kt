package util

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the text (HTML in the string resource) with its links working. */
fun TextView.setupText() {
    text = Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_COMPACT)
    movementMethod = LinkMovementMethod.getInstance()
}
