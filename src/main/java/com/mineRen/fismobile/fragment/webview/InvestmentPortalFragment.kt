/*
 * Hosts an investment portal inside a WebView. Once the view model reports the account as loaded,
 * a bundled HTML template is loaded, and when that local page finishes, a script in it is called
 * to build the portal iframe for the account's remote address. The navigation args supply the
 * account group id to the view model, whose accountModel supplies the id placed in that address.
 * The base class reaches the WebView through the webView property and the value from
 * getIframeName. File and picture uploads only show an unsupported-action message.
 */
package com.mineRen.fismobile.fragment.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import databinding.SimpleWebViewBinding
import com.mineRen.fismobile.util.baseActivity
import extensions.mainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import utils.loadAssetFile
import web.BaseWebViewFragment
import web.InvestmentPortalFragmentArgs
import web.InvestmentPortalViewModel

class InvestmentPortalFragment : BaseWebViewFragment() {

    /**
     * Returned by getIframeName, so this value is what the base class gets when it asks for the
     * iframe name.
     */
    private val postAuthFunctionName = "postAuthDataIntoInvestmentsPortalIframe"

    private val args by navArgs<InvestmentPortalFragmentArgs>()
    /**
     * The account group id from the navigation args is the view model's constructor parameter, so
     * the args must be readable when the model is first used in onViewCreated.
     */
    private val portalModel by viewModel<InvestmentPortalViewModel> {
        parametersOf(args.accountGroupId)
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; webView yields null outside that span.
     */
    private var binding: SimpleWebViewBinding? = null

    override val webView: WebView?
        get() = binding?.webView

    override fun getIframeName(): String = postAuthFunctionName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SimpleWebViewBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            val webSettings = binding.webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.allowUniversalAccessFromFileURLs = false
            WebView.setWebContentsDebuggingEnabled(false)
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The local template is loaded without https; only then the portal iframe is initialised
                    if (url == null || !url.contains("https")) {
                        val urlToPortal = "https://investment-portal.example/#/account/%s"
                            .format(portalModel.accountModel.flexAccountId)
                        val siteUrl: String?
                        if (Uri.parse(urlToPortal).host?.contains("http") == true) {
                            siteUrl = Uri.parse(urlToPortal).host
                        } else {
                            siteUrl = "https://" + Uri.parse(urlToPortal).host
                        }
                        view?.evaluateJavascript("initInvestmentsPortalIframe(\"$siteUrl\", \"$urlToPortal\");", null)
                    }
                }
            }
            // Registered before the template loads, so page scripts can reach this fragment under
            // the name AndroidShsa from the start.
            binding.webView.addJavascriptInterface(this, "AndroidShsa")
            mainActivity(this).setNavigationOptions(backConfirmation = true, resetSecurityTimer = false)
            baseActivity(this).showSpinner()
            // The page loads once the account is known: its finish initialises the iframe with the account's id.
            portalModel.accountLoaded.observe(viewLifecycleOwner) { loadAssetFile(binding.webView, "webTemplates/investments_portal.html") }
        }
    }

    override fun uploadFile(returnIntent: Intent?) {
        baseActivity(this).showMessage(R.string.unsupported_action)
    }

    override fun uploadPicture(uri: Uri?) {
        baseActivity(this).showMessage(R.string.unsupported_action)
    }
}
