/*
 * Shows the full text of one communication. The message from the navigation arguments is bound to
 * the layout as soon as the view is inflated. onViewCreated then asks the view model to load that
 * message and observes the result, with the activity's spinner shown while it loads. A loaded body
 * that the tag pattern matches is shown in the web view with the text view hidden; any other body
 * goes the other way round. The binding exists only between onCreateView and onDestroyView, so the
 * observer reaches it through safe calls.
 */
package com.mineRen.fismobile.fragment.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import component.dependencyContainer
import databinding.FragmentMessageBinding
import injection.resolveViewModel
import java.util.regex.Pattern
import com.mineRen.fismobile.util.Logger
import notifications.CommunicationDetailsFragmentArgs
import com.mineRen.fismobile.util.baseActivity
import util.hide
import util.show
import viewmodel.CommunicationsViewModel
import web.FaqWebViewClient

/**
 * Displays a full communication details
 */
class CommunicationDetailsFragment: Fragment() {

    /**
     * The pattern can also match plain text: in "x < 3 and y > 1" it matches "< 3 and y >", so
     * that body would be shown as HTML.
     */
    companion object {
        /** Simple & naive pattern for matching any HTML tag. Will occasionally match other things. */
        private val htmlTagPattern = Pattern.compile("<(?:\"[^\"]*\"['\"]*|'[^']*'['\"]*|[^'\">])+>")
    }

    private val navArgs: CommunicationDetailsFragmentArgs by navArgs()
    /**
     * Lazy, so the view model is first resolved in onViewCreated, when the fragment is attached.
     */
    private val viewModel: CommunicationsViewModel by lazy {
        resolveViewModel(dependencyContainer(this), this, CommunicationsViewModel::class, null)
    }

    /**
     * Nullable so onDestroyView can release the view hierarchy; later callbacks find null and do
     * nothing.
     */
    private var binding: FragmentMessageBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<FragmentMessageBinding>(
            inflater, R.layout.fragment_message, container, false).also {
            // Shows the message from the arguments right away, before the load in onViewCreated
            // finishes.
            it.message = navArgs.message
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the load; its result arrives through viewModel.message, which is observed below.
        viewModel.getMessage(navArgs.message)

        viewModel.message.observeWithSpinner(viewLifecycleOwner,
            { message ->
                // The body may be HTML or plain text; anything that looks like a tag is rendered as HTML.
                val body = message?.body ?: ""
                // A null message or empty body skips the regex and ends up as empty plain text.
                if (body.isNotEmpty() && htmlTagPattern.matcher(body).find()) {
                    binding?.bodyText?.hide()
                    binding?.webView?.webViewClient = FaqWebViewClient(baseActivity(this))
                    binding?.webView?.settings?.apply {
                        this.useWideViewPort = true
                        this.loadWithOverviewMode = true
                    }
                    // No base URL or history URL is given; the body is read as UTF-8 HTML.
                    binding?.webView?.loadDataWithBaseURL(null, body, "text/html", Charsets.UTF_8.name(), null)
                    binding?.webView?.show()
                } else {
                    binding?.webView?.hide()
                    binding?.bodyText?.show()
                    binding?.bodyText?.text = body
                }
            },  baseActivity(this)::showSpinner, baseActivity(this)::hideSpinner,
            {
                // Handle error
                baseActivity(this).handleError(it, null)
                Logger.error(this, "Error loading message details: ${it}")
            })
    }

    override fun onDestroyView() {
        // Cleared before super so no callback after this point touches the old views.
        binding = null
        super.onDestroyView()
    }
}
