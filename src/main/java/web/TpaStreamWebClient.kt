package web

import android.webkit.WebView
import android.webkit.WebViewClient
import com.mineRen.fismobile.fragment.webview.TpaStreamFragment
import com.mineRen.fismobile.util.baseActivity

/** The client of the TPA Stream enrolment page: the spinner shown while the profile loaded goes once the page is up. */
class TpaStreamWebClient(private val fragment: TpaStreamFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.isAdded) fragment.baseActivity.hideSpinner()
    }
}
