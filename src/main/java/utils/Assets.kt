/*
 * Loads an app asset path into a WebView as a file URL.
 */
package utils

import android.webkit.WebView

fun loadAssetFile(webView: WebView, assetPath: String) = webView.loadUrl("file:///android_asset/$assetPath")
