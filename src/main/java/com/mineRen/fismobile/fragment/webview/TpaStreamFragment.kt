/*
 * Shows a third-party enrollment form in a WebView, built from the member profile held by an
 * activity-shared view model. onViewCreated registers a profile observer and then calls
 * getHsaProviders. Each profile value configures the WebView, fills an inline HTML page with the
 * tenant key and escaped profile fields, and loads it; the page pulls in the vendor SDK and calls
 * its easy-enroll entry point. On failure the spinner is hidden, the error is shown and then
 * logged.
 */
package com.mineRen.fismobile.fragment.webview

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import databinding.SimpleWebViewBinding
import com.mineRen.fismobile.util.baseActivity
import extensions.keyFor
import extensions.observe
import keys.ApiKey
import com.mineRen.fismobile.util.Logger
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import viewmodel.HsaAccountFormViewModel
import web.TpaStreamWebClient

class TpaStreamFragment : Fragment() {

    /**
     * Obtained through sharedViewModel, so the model is scoped to the activity and its profile
     * state outlives this fragment's view.
     */
    private val viewModel by sharedViewModel<HsaAccountFormViewModel>()

    private var binding: SimpleWebViewBinding? = null

    /**
     * Only created when null, so it is bound to the context's main looper once and kept when the
     * view is recreated.
     */
    private var mainHandler: Handler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mainHandler == null) {
            mainHandler = Handler(requireContext().mainLooper)
        }
        return SimpleWebViewBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three handlers are passed: the profile callback builds the page, the showSpinner
        // reference is passed second, and onError hides the spinner, shows the error and logs it.
        viewModel.profile.observe(viewLifecycleOwner, {
            // Each profile value reconfigures the WebView and reloads the whole page; if the view
            // is already gone the binding is null and nothing is done.
            binding?.let { binding ->
                val webSettings = binding.webView.settings
                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                webSettings.allowUniversalAccessFromFileURLs = false
                WebView.setWebContentsDebuggingEnabled(false)
                binding.webView.webViewClient = TpaStreamWebClient(this@TpaStreamFragment)
                val systemKey: String = keyFor(ApiKey.TPA_STREAM_TENANT)
                // Kotlin fills in the ${} values before trimIndent runs. In the page, once load
                // fires, the script checks that the SDK defined TPAStream_EasyEnroll and shows an
                // alert and stops if it is missing. All of the vendor callbacks are empty.
                val template = """
                <html lang="en">

                <head>
                    <meta charset="utf-8">
                    <meta http-equiv="X-UA-Compatible" content="IE=edge">
                    <title>TpaStream</title>
                    <script type="text/javascript" src="https://app.tpastream.com/static/js/sdk.js"></script>
                </head>

                <body>
                    <div id="tpa-stream-content"></div>
                    <script type="text/javascript">
                        window.addEventListener('load', function () {
                            if (typeof (window.TPAStream_EasyEnroll) !== 'function') {
                                alert('TPAStream_EasyEnroll not found');
                                return;
                            }
                            window.TPAStream_EasyEnroll({
                                el: '#tpa-stream-content',
                                tenant: {
                                    systemKey: '$systemKey',
                                    vendor: 'alegeus'
                                },
                                employer: {
                                    systemKey: '${escapeJs(it.employerId)}',
                                    vendor: 'alegeus',
                                    name: '${escapeJs(it.employerName)}'
                                },
                                user: {
                                    firstName: '${escapeJs(it.firstName)}',
                                    lastName: '${escapeJs(it.lastName)}',
                                    email: '${escapeJs(it.email)}',
                                    memberSystemKey: '${escapeJs(it.employeeId)}'
                                },
                                apiToken: 'YOUR_TPASTREAM_API_TOKEN',
                                isDemo: false,
                                realTimeVerification: true,
                                doneChoosePayer: function () {

                                },
                                doneTermsOfService: function () {

                                }, doneCreatedForm: function () {

                                }, doneRealTime: function () {

                                }, doneEasyEnroll: function (params) {

                                }, donePopUp: function () {

                                }, handleFormErrors: function (params) {

                                }, userSchema: {

                                }
                            });
                        });
                    </script>
                </body>

                </html>
            """.trimIndent()
                // With a null base URL the page is loaded as inline data, so the SDK script is
                // fetched only through its absolute address. The encoding is given as the UTF-8
                // charset name.
                binding.webView.loadDataWithBaseURL(null, template, "text/html", Charsets.UTF_8.name(), null)
            }
        }, baseActivity(this)::showSpinner, onError = {
            baseActivity(this).hideSpinner()
            baseActivity(this).showError(it, null)
            Logger.error(this@TpaStreamFragment, "Error during loading claim template: $it")
        })
        // Called after the observer is registered on the view lifecycle, so a profile that arrives
        // from this request is delivered to it.
        viewModel.getHsaProviders()
    }

    override fun onDestroyView() {
        // Cleared before the super call; the binding?.let in the observer then skips any work on a
        // destroyed view.
        binding = null
        super.onDestroyView()
    }

    // Makes a profile value safe to place inside a single-quoted JavaScript string
    private fun escapeJs(value: Any?): String = value.toString()
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("<", "\\x3C")
}
