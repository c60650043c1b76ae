/*
 * Shows either a remote page or a local HTML string. A non-empty URL extra is loaded with
 * JavaScript and DOM storage through SameViewWebViewClient; otherwise the HTML_PAGE extra is
 * rendered with FaqWebViewClient. Back steps through the web history before leaving, while the
 * close button leaves at once.
 */
package com.mineRen.fismobile.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import base.BaseActivity
import com.mineRen.fismobile.R
import androidx.navigation.Navigation
import databinding.ActivityWebViewBinding
import util.loadHtml
import androidx.navigation.NavController
import web.FaqWebViewClient

class ActivityWebView : BaseActivity<ActivityWebViewBinding>(R.layout.activity_web_view) {

    override fun onBackPressed() {
        if (binding?.webView?.canGoBack() == true) {
            binding?.webView?.goBack()
        } else super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so without a URL the HTML branch runs even when
        // HTML_PAGE is absent too.
        val urlLocation = intent.getStringExtra("URL") ?: ""
        val htmlPage = intent.getStringExtra("HTML_PAGE") ?: ""

        binding?.webView?.apply {
            if (urlLocation.isNotEmpty()) {
                webViewClient = SameViewWebViewClient()
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                loadUrl(urlLocation)
            } else {

                webViewClient = FaqWebViewClient(this@ActivityWebView)
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                settings.apply {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    // With useWideViewPort off, the page is laid out at the WebView's own width
                    // instead of a viewport tag's width.
                    useWideViewPort = false
                    loadWithOverviewMode = true
                    javaScriptEnabled = true
                }

                loadHtml(htmlPage)
            }
        }

        // Calls the activity's super.onBackPressed directly, skipping the web-history step of
        // onBackPressed.
        binding?.closeButton?.setOnClickListener { super.onBackPressed() }
    }

    override fun createNavController(): NavController =
        Navigation.findNavController(this, R.id.content_web_container).apply {
            addOnDestinationChangedListener { _, _, _ -> }
        }

    companion object {
        private const val INITIAL_VALUE = 0
    }

    /**
     * Keeps every followed link inside the same WebView instead of handing it to another app.
     */
    class SameViewWebViewClient : WebViewClient() {
        /**
         * This overload is called on API 24 and later; it loads the target itself and returns true
         * so the original navigation is cancelled.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())

            return true
        }

        /**
         * The String overload serves older API levels; a null url returns false so the WebView
         * handles it normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = when {
            url == null -> false
            else -> {
                view.loadUrl(url)
                true
            }
        }
    }
}
