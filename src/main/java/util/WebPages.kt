package util

import android.webkit.WebView
import androidx.annotation.StringRes

private const val ASSETS = "file:///android_asset/"

/** Shows [page], a path of the app's assets. */
fun WebView.loadHtml(page: String) = loadUrl(ASSETS + page)

/** Shows the asset page [assetPath] with the HTML text [html] in its {{content}} place. */
fun loadHtml(webView: WebView, @StringRes html: Int, assetPath: String) {
    val page = webView.context.assets.open(assetPath).bufferedReader().use { it.readText() }
        .replace("{{content}}", webView.context.getString(html))
    webView.loadDataWithBaseURL(ASSETS + assetPath, page, "text/html", "UTF-8", null)
}
