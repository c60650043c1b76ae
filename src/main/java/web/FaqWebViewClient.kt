package web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Pages of the app's assets open in place; other links go to [handler]. */
class FaqWebViewClient(private val handler: WebLinkHandler) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = open(request.url.toString())

    @Deprecated("String form of the callback")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?) = url != null && open(url)

    private fun open(url: String) = !url.startsWith("file:///android_asset/") && handler.handleLink(url)
}
