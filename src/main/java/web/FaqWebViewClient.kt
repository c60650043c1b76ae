package web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The client of the app's help pages (FAQ answers, messages, terms, asset pages): pages of the app's assets
 * open in the same view, every other link goes to [handler] (the activity), which opens it outside.
 */
class FaqWebViewClient(private val handler: WebLinkHandler) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        open(request.url.toString())

    @Deprecated("Kept for the String form of the callback")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = url != null && open(url)

    private fun open(url: String): Boolean =
        if (url.startsWith(ASSET_URL) || url.startsWith("about:")) false else handler.handleLink(url)

    companion object {
        const val ASSET_URL = "file:///android_asset/"
    }
}
