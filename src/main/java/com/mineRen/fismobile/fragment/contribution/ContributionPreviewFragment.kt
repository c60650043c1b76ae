/*
 * Shows the last step of a contribution flow before submission. onCreateView binds the layout to a
 * ContributionViewModel shared across the make-contribution navigation graph. onViewCreated ties
 * the submit button to a confirmation checkbox and observes the submit result. A result either
 * fires analytics and navigates to confirmation, or shows and logs an error. onDestroyView drops
 * the binding, so later `binding?.` calls do nothing.
 */
package com.mineRen.fismobile.fragment.contribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment

import com.mineRen.fismobile.analytics.AnalyticsEvents
import analytics.ContributionAnalyticsParams
import analytics.TrackedEventCallback

import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.contribution.Contribution

import common.ComponentScopes
import common.PropertyMaps

import databinding.FragmentContributionPreviewBinding

import com.mineRen.fismobile.util.baseActivity
import extensions.hostActivity

import com.mineRen.fismobile.util.Logger

import androidx.navigation.fragment.NavHostFragment

import resolver.ViewModelResolver

import tracking.AnalyticsViewModel

import viewmodel.ContributionViewModel

class ContributionPreviewFragment : Fragment() {

    companion object {
        /**
         * Used when accountDateBounds is null, so the checkbox text then shows 0 days.
         */
        private const val DEFAULT_VALUE = 0
    }

    // Scoped to the back stack entry of the make-contribution navigation graph
    private val viewModel: ContributionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The ownerProducer makes the graph's back stack entry the owner, so every fragment in
        // that graph gets the same instance; getBackStackEntry throws if the graph is not on the
        // back stack on first access.
        getViewModel(
            ownerProducer = { NavHostFragment.findNavController(this).getBackStackEntry(R.id.make_contribution_graph) },
        )
    }

    // Shared with the host activity
    private val analyticsViewModel: AnalyticsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved against requireActivity(), so first access must happen while the fragment is
        // attached.
        ViewModelResolver.getViewModel(
            ComponentScopes.scopeOf(this),
            requireActivity(),
            AnalyticsViewModel::class,
            null,
        )
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; null outside the view's lifetime.
     */
    private var binding: FragmentContributionPreviewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContributionPreviewBinding.inflate(inflater, container, false).apply {
            contributionViewModel = viewModel
        }
        // Assigned on the line above, so not null here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Submit is only enabled while the confirmation box is ticked.
        binding?.confirmCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            binding?.submitButton?.isEnabled = isChecked
        }

        // The delay days fill the string's format argument; for example, 3 yields a text stating a
        // 3-day delay.
        binding?.confirmCheckbox?.text = getString(
            R.string.contributions_make_understand_responsibility,
            viewModel.accountDateBounds?.externalAccountTransferDaysToDelay ?: DEFAULT_VALUE
        )

        // The listener only reacts to later changes, so the button's starting state is copied from
        // the checkbox here.
        binding?.submitButton?.isEnabled = binding?.confirmCheckbox?.isChecked ?: false

        binding?.submitButton?.setOnClickListener {
            // The outcome is not returned here but delivered through submitResult below.
            viewModel.submitContribution()
        }

        // The callbacks are passed in order: success, showSpinner, hideSpinner, then the
        // ApiException handler.
        viewModel.submitResult.observe(viewLifecycleOwner,
            { _: Contribution ->
                val analyticsTracker = baseActivity().analyticsTracker
                val event = AnalyticsEvents.CONTRIBUTION_SUBMITTED
                // Account fields are read from the form at the moment of success and become null
                // if no account is set.
                val params = ContributionAnalyticsParams(
                    viewModel.opportunityInitiated,
                    viewModel.contributionForm.contributionYear.toString(),
                    viewModel.contributionForm.account.get()?.flexAccountId,
                    viewModel.contributionForm.account.get()?.balance,
                    viewModel.contributionForm.account.get()?.hsaSummary?.totalPriorContributions,
                    viewModel.contributionForm.account.get()?.hsaSummary?.totalAvailableToSpend,
                    viewModel.contributionForm.contributionAmount.value,
                )
                // Null values are sent as the text "null", since toString on a nullable Kotlin
                // value returns that string.
                analyticsTracker.dispatcher.dispatch(
                    event,
                    params,
                    TrackedEventCallback(analyticsTracker, params, event),
                    PropertyMaps.toProperties(
                        mapOf(
                            "Opportunity initiated" to params.opportunityInitiated.toString(),
                            "Contribution year" to params.contributionYear,
                            "Account ID" to params.accountId,
                            "Account Balance" to params.accountBalance.toString(),
                            "Prior contribution total" to params.priorContributionTotal.toString(),
                            "Contribution max" to params.contributionMax.toString(),
                            "Current contribution amount" to params.currentContributionAmount.toString(),
                        )
                    )
                )
                analyticsViewModel.onContributionSubmitted()
                // Analytics are dispatched before navigating, while this fragment is still
                // attached.
                hostActivity().navigate(R.id.contribution_confirmation_fragment)
            },
            baseActivity()::showSpinner,
            baseActivity()::hideSpinner,
            { error: ApiException ->
                hostActivity().showError(error, null)
                Logger.logError(this, "Error during submit contribution: $error")
            })
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view hierarchy is not kept alive by this fragment.
        binding = null
        super.onDestroyView()
    }
}
