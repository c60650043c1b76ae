/*
 * Inflates the terms-and-conditions layout, sets up its WebView, and loads the terms HTML into it.
 * Links inside the page go through FaqWebViewClient with the app's web link handler.
 */
package com.mineRen.fismobile.fragment.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import extensions.webLinkHandler
import util.loadHtml
import web.FaqWebViewClient

class TermsAndConditionsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false)
        val termsAndConditionsWebView =
            view.findViewById<WebView>(R.id.terms_conditions_webView)

        termsAndConditionsWebView.webViewClient = FaqWebViewClient(webLinkHandler())

        // Scroll bars are hidden on both axes.
        termsAndConditionsWebView.isVerticalScrollBarEnabled = false
        termsAndConditionsWebView.isHorizontalScrollBarEnabled = false
        val settings = termsAndConditionsWebView.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // With the wide viewport off and overview mode on, the page is laid out to the WebView's
        // own width.
        settings.useWideViewPort = false
        settings.loadWithOverviewMode = true
        // JavaScript is turned on for the loaded terms content.
        settings.javaScriptEnabled = true

        // loadHtml receives both a string resource id and a file path, and it decides which
        // content is shown.
        loadHtml(
            termsAndConditionsWebView,
            R.string.terms_conditions_statement_html,
            "strings/terms.html"
        )

        return view
    }
}
