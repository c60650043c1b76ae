/*
 * Hides the activity spinner each time the TPA stream page finishes loading, but only while the
 * fragment is attached to its activity.
 */
package web

import android.webkit.WebView
import android.webkit.WebViewClient
import com.mineRen.fismobile.fragment.webview.TpaStreamFragment
import com.mineRen.fismobile.util.baseActivity

class TpaStreamWebClient(private val fragment: TpaStreamFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        if (fragment.isAdded) fragment.baseActivity.hideSpinner()
    }
}
