/*
 * Lets the user confirm reporting a card as lost or stolen and, when allowed, offers a card
 * reissue. It reads the card from its arguments, gives the last four digits to the reissue view
 * model shared with the activity, and wires cancel and confirm. Confirm asks the card list view
 * model to report the card. When that succeeds, the screen goes back and then asks the shared view
 * model to reissue. The reissue options appear only if the feature flag is on and the card details
 * allow reissue. The reissue text loads whenever reissue is allowed.
 */
package com.mineRen.fismobile.fragment.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.GridSelectableView
import databinding.FragmentCardReportLostStolenBinding
import extensions.hideView
import extensions.requireBaseActivity
import extensions.showView
import feature.FeatureChecker
import com.mineRen.fismobile.util.Logger
import feature.Feature
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.CardListViewModel
import viewmodel.CardReissueViewModel
import viewmodel.ReportCardArgs
import viewmodel.loadReissueText

class ReportLostStolenCardFragment : Fragment() {
    private var binding: FragmentCardReportLostStolenBinding? = null

    /**
     * requireArguments() throws if the fragment has no arguments. The !! throws if no
     * ReportCardArgs is stored under its class name. The lazy is not synchronised, so it must only
     * be read on the main thread.
     */
    private val cardArgs: ReportCardArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ReportCardArgs>(ReportCardArgs::class.java.name)!!
    }

    private val cardListViewModel: CardListViewModel by viewModel()

    /**
     * This is scoped to the activity, not this fragment, so reissueCard() can still run after this
     * screen has gone back.
     */
    private val cardReissueViewModel: CardReissueViewModel by sharedViewModel()

    private val featureChecker: FeatureChecker by inject()

    /**
     * Yes carries the value 1 and No carries 0. Only No passes the extra true argument.
     */
    private val requestOptions: List<GridSelectableView.Element> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            GridSelectableView.Element(getString(R.string.request_card_confirm_yes), 1, GridSelectableView.SelectionType.CHECKED_TEXT_SINGLE_SELECTION_VIEW),
            GridSelectableView.Element(getString(R.string.request_card_confirm_no), 0, GridSelectableView.SelectionType.CHECKED_TEXT_SINGLE_SELECTION_VIEW, true)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentCardReportLostStolenBinding.inflate(inflater).apply { binding = this }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is assigned before any reissue call in this method, so the shared view model
        // already holds this card's digits.
        cardReissueViewModel.last4Digits = cardArgs.card.last4Digits
        binding?.apply {
            titleLayout.setSubtitle(
                getString(
                    R.string.card_report_lost_stolen_message,
                    cardArgs.card.last4Digits
                )
            )
            cancelButton.setOnClickListener {
                activity!!.onBackPressed()
            }
            confirmButton.setOnClickListener {
                cardListViewModel.reportCard(cardArgs.card.last4Digits)
            }
        }

        // If cardDetails is null, canReissue is treated as false and the options, their title and
        // the text are all hidden.
        if (featureChecker.isEnabled(Feature.RequestNewCard) && cardArgs.cardDetails?.canReissue == true) {
            binding?.reissueOptions?.setElements(requestOptions)
        } else {
            binding?.reissueOptionsTitle?.hideView()
            binding?.reissueOptions?.hideView()
            binding?.reissueTextView?.hideView()
        }

        // The four lambdas handle success, loading start, loading end and failure, in that order.
        // A failure hides the text and shows the error.
        cardReissueViewModel.reissueTextResult.observe(
            viewLifecycleOwner,
            { reissueText ->
                // Shown when the text is present or explicitly enabled
                if (reissueText?.reissueText.let { !it.isNullOrBlank() } || reissueText?.reissueTextEnabled == true) {
                    binding?.reissueTextView?.showView()
                    binding?.reissueTextView?.text = reissueText?.reissueText
                } else {
                    binding?.reissueTextView?.hideView()
                }
            },
            requireBaseActivity()::showSpinner,
            requireBaseActivity()::hideSpinner,
            {
                binding?.reissueTextView?.hideView()
                requireBaseActivity().showError(it)
                Logger.warn(this, "Unable to load card reissue text")
            }
        )

        if (cardArgs.cardDetails?.canReissue == true) {
            cardReissueViewModel.loadReissueText()
        }

        cardListViewModel.reportResult.observe(
            viewLifecycleOwner,
            {
                // The screen goes back first, then reissue is requested on the activity-scoped
                // view model.
                requireBaseActivity().onBackPressed()

                cardReissueViewModel.reissueCard()
            },
            requireBaseActivity()::showSpinner,
            requireBaseActivity()::hideSpinner,
            {
                requireBaseActivity().showError(it)
                Logger.warn(this, "Report stolen card error: $it")
            }
        )
    }

    override fun onDestroyView() {
        // The binding is cleared so this fragment stops holding its destroyed views. Callbacks
        // that arrive later become no-ops through binding?.
        binding = null

        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
