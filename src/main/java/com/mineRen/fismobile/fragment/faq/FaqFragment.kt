/*
 * Shows FAQ entries in a RecyclerView, each rendering its HTML description in a WebView. When no
 * entries arrive, it shows an empty state with a clickable contact link instead. onViewCreated
 * sets up the list and adapter, registers an observer on the view model's faqs stream with spinner
 * and error callbacks, and only then launches the load coroutine. The binding exists only between
 * onCreateView and onDestroyView, so every callback reaches it through null-safe calls.
 */
package com.mineRen.fismobile.fragment.faq

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.faq.FaqItem
import listener.FragmentActionListener
import base.BaseActivity
import comparators.ItemComparator
import databinding.FaqItemBinding
import databinding.FragmentFaqBinding
import extensions.requireBaseActivity
import extensions.setVisible
import listeners.FaqItemClickListener
import com.mineRen.fismobile.util.Logger
import viewmodel.FaqViewModel
import viewmodel.LoadFaqsCoroutine
import web.FaqWebViewClient
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FaqFragment : Fragment() {
    /**
     * Holds the view binding while the view exists; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var binding: FragmentFaqBinding? = null

    // The view model is scoped to the hosting activity
    private val viewModel: FaqViewModel by lazy {
        // Lazy, so the lookup runs on first use in onViewCreated, when the fragment is attached
        // and activity is available.
        getViewModel(ownerProducer = { activity as ViewModelStoreOwner })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stores the binding before returning its root, so onViewCreated can reach the list
        // through it.
        return FragmentFaqBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.faqList?.apply {
            layoutManager = LinearLayoutManager(this@FaqFragment.context)
            // The adapter keeps the activity so each row's web client can be built with it.
            adapter = FaqAdapter(requireBaseActivity())
        }

        // Each emission replaces the whole list; a null payload becomes an empty list, and every
        // entry starts collapsed.
        viewModel.faqs.observeWithSpinner(
            owner = viewLifecycleOwner,
            onNext = {
                val list = it.orEmpty().map { CollapsibleFaqItem(it) }
                (binding?.faqList?.adapter as? FaqAdapter)?.let {
                    // The sorted copy replaces the adapter's items, and notifyDataSetChanged
                    // redraws every row because no per-item diff is computed.
                    it.items = list.sortedWith(ItemComparator())
                    it.notifyDataSetChanged()
                }

                binding?.faqList?.setVisible(list.isNotEmpty())

                if (list.isEmpty()) {
                    // Only in the empty case: the whole contact string, from 0 to its length,
                    // becomes one clickable span.
                    SpannableString(
                        getText(R.string.faq_link_contact)
                    ).apply {
                        setSpan(
                            LinkSpan(FragmentActionListener(this@FaqFragment, 9)),
                            0, this.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }.let {
                        // Assigning text first discards earlier content, so repeated empty
                        // emissions build "please + link + questions" once rather than appending
                        // again.
                        binding?.contactText?.text = getText(R.string.faq_link_please)
                        binding?.contactText?.append(it)
                        binding?.contactText?.append(getText(R.string.faq_link_questions))

                        // Make the contact span clickable unless links are disabled
                        binding?.contactText?.let { textView ->
                            val movementMethod: MovementMethod? = textView.movementMethod
                            if ((movementMethod == null || movementMethod !is LinkMovementMethod) &&
                                textView.linksClickable
                            ) {
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            }
                        }
                    }
                }

                binding?.emptyState?.setVisible(list.isEmpty())
            },
            showSpinner = requireBaseActivity()::showSpinner,
            hideSpinner = requireBaseActivity()::hideSpinner,
            onError = {
                requireBaseActivity().showError(it, null)
                Logger.error(this@FaqFragment, "Error during loading faq data: $it")
            }
        )

        // Launched in viewModelScope, so the load belongs to the activity-scoped view model; every
        // onViewCreated starts another launch.
        viewModel.faqs.launchIn(viewModel.viewModelScope, LoadFaqsCoroutine(viewModel))
    }

    override fun onDestroyView() {
        // Cleared before super so that later callbacks find no binding and skip their UI updates.
        binding = null
        super.onDestroyView()
    }

    /**
     * collapsed is mutable so the row's state can change after binding; it defaults to true.
     */
    data class CollapsibleFaqItem(val faqItem: FaqItem, var collapsed: Boolean = true)

    class FaqAdapter(private val baseActivity: BaseActivity<*>) : RecyclerView.Adapter<FaqViewHolder>() {
        var items = emptyList<CollapsibleFaqItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
            return FaqViewHolder(
                DataBindingUtil.inflate<FaqItemBinding>(
                    LayoutInflater.from(
                        parent.context
                    ),
                    R.layout.faq_item,
                    parent,
                    false
                ).apply {
                    // The WebView is configured once per holder at creation, with scroll bars
                    // hidden and JavaScript enabled, and is then reused for every item bound to
                    // it.
                    infoWebView.webViewClient = FaqWebViewClient(baseActivity)
                    infoWebView.isVerticalScrollBarEnabled = false
                    infoWebView.isHorizontalScrollBarEnabled = false

                    infoWebView.settings.apply {
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                        useWideViewPort = false
                        loadWithOverviewMode = true
                        @Suppress("SetJavaScriptEnabled")
                        javaScriptEnabled = true
                    }
                }
            )
        }

        override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
            items[position].let { item ->
                holder.binding.item = item
                holder.binding.toggleView.setOnClickListener(FaqItemClickListener(4, item, holder))
                // Loads the entry's HTML with no base URL and no history URL, decoded as UTF-8.
                holder.binding.infoWebView.loadDataWithBaseURL(
                    null,
                    item.faqItem.infoDesc,
                    "text/html",
                    "UTF-8",
                    null
                )

                // Applies the new item to the layout immediately instead of waiting for the next
                // frame, so a rebound holder does not briefly show the old entry.
                holder.binding.executePendingBindings()
            }
        }

        override fun getItemCount() = items.size

        /**
         * The id is simply the position, so it changes whenever the list is re-sorted or replaced.
         */
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Every position is its own view type, so a holder created for position 3 is only ever
         * reused for position 3.
         */
        override fun getItemViewType(position: Int) = position
    }

    class FaqViewHolder(
        val binding: FaqItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Forwards span clicks to the given listener, passing the clicked view along.
     */
    class LinkSpan(private val clickListener: View.OnClickListener) : ClickableSpan() {
        override fun onClick(widget: View) {
            clickListener.onClick(widget)
        }
    }
}
