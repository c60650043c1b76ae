package util

import android.webkit.WebView
import androidx.annotation.StringRes

private const val ASSETS = "file:///android_asset/"

/**
 * Shows [page]: a path of the app's assets (e.g. "staticWebPages/x.html"), or HTML; nothing when empty.
 */
fun WebView.loadHtml(page: String) {
    when {
        page.isBlank() -> loadUrl("about:blank")
        page.trimStart().startsWith("<") -> loadDataWithBaseURL(ASSETS, page, "text/html", "UTF-8", null)
        else -> loadUrl(ASSETS + page.removePrefix("/"))
    }
}

/**
 * Shows the asset page [assetPath] with the text [html] (a string resource holding HTML) in its
 * {{content}} place; links of the page resolve next to the asset.
 */
fun loadHtml(webView: WebView, @StringRes html: Int, assetPath: String) {
    val context = webView.context
    val content = context.getString(html)
    val page = try {
        context.assets.open(assetPath).bufferedReader().use { it.readText() }.replace("{{content}}", content)
    } catch (e: java.io.IOException) {
        content
    }
    webView.loadDataWithBaseURL(ASSETS + assetPath, page, "text/html", "UTF-8", null)
}
