package web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.mineRen.fismobile.api.session.SessionRepository
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * Base of the screens that show a portal page talking to the app: the subclass adds this fragment to its
 * page as the JavaScript object "AndroidShsa" and shows the spinner while the page loads. The page calls
 * [onIframeLoaded] once its portal frame is up: the spinner goes and the session's auth data is posted
 * into the frame through the page function [getIframeName]. Upload requests go to the subclass.
 */
abstract class BaseWebViewFragment : Fragment() {

    abstract val webView: WebView?

    /** The page's JavaScript function that takes the auth data. */
    abstract fun getIframeName(): String

    abstract fun uploadFile(returnIntent: Intent?)

    abstract fun uploadPicture(uri: Uri?)

    private val sessionRepository: SessionRepository by inject()
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = true
    }

    override fun onDestroyView() {
        finishLoading()
        super.onDestroyView()
    }

    @JavascriptInterface
    fun onIframeLoaded() = onMainThread {
        finishLoading()
        val authData = JSONObject().put("accessToken", sessionRepository.userSession.accessToken ?: "")
        webView?.evaluateJavascript("${getIframeName()}($authData);", null)
    }

    @JavascriptInterface
    fun requestFileUpload() = onMainThread { uploadFile(null) }

    @JavascriptInterface
    fun requestPictureUpload() = onMainThread { uploadPicture(null) }

    private fun finishLoading() {
        if (loading) (activity as? BaseActivity<*>)?.hideSpinner()
        loading = false
    }

    // The page calls in on the WebView's own thread.
    private fun onMainThread(block: () -> Unit) {
        activity?.runOnUiThread { if (isAdded) block() }
    }
}
