/*
 * Provides the JavaScript callbacks that the portal page calls, together with the spinner handling
 * around them. Subclasses supply the WebView, the name of the page function and the upload
 * handlers. Each callback moves to the main thread and runs only while the fragment is attached.
 * onIframeLoaded hides the spinner and calls the named page function with the session's access
 * token as JSON.
 */
package web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.api.session.SessionRepository
import com.mineRen.fismobile.util.baseActivity
import org.json.JSONObject
import org.koin.android.ext.android.inject

/** Base of the portal pages: the JS object "AndroidShsa"; once the portal frame is up, the spinner goes and the auth data is posted through [getIframeName]. */
abstract class BaseWebViewFragment : Fragment() {

    abstract val webView: WebView?

    abstract fun getIframeName(): String

    abstract fun uploadFile(returnIntent: Intent?)

    abstract fun uploadPicture(uri: Uri?)

    private val sessionRepository: SessionRepository by inject()
    /**
     * Makes hideSpinner run at most once per view, whether the page reports in first or the view
     * is destroyed first.
     */
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = true
    }

    override fun onDestroyView() {
        // Hides the spinner if the page never reported its frame as loaded.
        finishLoading()
        super.onDestroyView()
    }

    @JavascriptInterface
    fun onIframeLoaded() = onMainThread {
        finishLoading()
        val authData = JSONObject().put("accessToken", sessionRepository.userSession.accessToken ?: "")
        // With the token abc and the name f, this evaluates f({"accessToken":"abc"}); a null token
        // is sent as an empty string.
        webView?.evaluateJavascript("${getIframeName()}($authData);", null)
    }

    @JavascriptInterface
    fun requestFileUpload() = onMainThread { uploadFile(null) }

    @JavascriptInterface
    fun requestPictureUpload() = onMainThread { uploadPicture(null) }

    private fun finishLoading() {
        if (loading) baseActivity.hideSpinner()
        loading = false
    }

    private fun onMainThread(block: () -> Unit) {
        // With no activity the call is dropped, and the isAdded check drops it if the fragment
        // detached before the posted block ran.
        activity?.runOnUiThread { if (isAdded) block() }
    }
}
