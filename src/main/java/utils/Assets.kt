package utils

import android.webkit.WebView

/** Loads the asset [assetPath] into [webView] by its file:///android_asset/ URL (not https: its page logic relies on that). */
fun loadAssetFile(webView: WebView, assetPath: String) = webView.loadUrl("file:///android_asset/${assetPath.removePrefix("/")}")
