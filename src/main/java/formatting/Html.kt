/*
 * Parses text as HTML only when it contains something tag-like, else returns null.
 */
package formatting

import android.text.Html

private val tag = Regex("<[a-zA-Z/][^>]*>")

fun parseHtml(html: String, flags: Int): CharSequence? =
    if (tag.containsMatchIn(html)) Html.fromHtml(html, flags).trim() else null
