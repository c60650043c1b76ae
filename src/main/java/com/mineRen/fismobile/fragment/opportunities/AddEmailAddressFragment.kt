/*
 * Collects an email address during onboarding. The layout is bound to OpportunityViewModel, the
 * submit button calls addEmail, and the view model's submission result decides what happens next.
 * In both observers, loading and finishing show and hide the activity spinner, and errors open the
 * default error dialog. On success the two observers act differently: one records analytics, tells
 * the activity-scoped SharedViewModel and opens the success screen; the other logs the event and
 * completes the onboarding step.
 */
package com.mineRen.fismobile.fragment.opportunities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsAction
import analytics.AnalyticsData
import analytics.AnalyticsEvent
import analytics.logEvent
import com.mineRen.fismobile.fragment.BaseFragment
import com.mineRen.fismobile.R
import databinding.FragmentOpportunityAddEmailAddressBinding
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigateTo
import extensions.setVisible
import com.mineRen.fismobile.onboarding.OnboardingStep
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import shared.SharedViewModel
import opportunities.OpportunityViewModel
import androidx.navigation.fragment.findNavController

class AddEmailAddressFragment : BaseFragment() {

    /**
     * Both view models are resolved through Koin on first access, not at construction; the shared
     * one is scoped to the host activity, so emailAdded reaches state that outlives this fragment.
     */
    private val viewModel by lazy { getViewModel<OpportunityViewModel>() }
    private val sharedViewModel by lazy { getSharedViewModel<SharedViewModel>() }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var binding: FragmentOpportunityAddEmailAddressBinding? = null

    override fun setupViews() {
        // Marks AddEmailAddress as the current onboarding step, so the skip button can complete it
        // without any email being submitted.
        onboardingManager.setCurrentStep(OnboardingStep.AddEmailAddress, findNavController())

        binding?.apply {
            titledLayout.title = getString(R.string.onboarding_email_title)
            titledLayout.subtitle = getString(R.string.onboarding_email_subtitle)
            errorText.setVisible(false)
            submitButton.text = getString(R.string.submit)
            skipButton.apply {
                setVisible(true)
                setOnClickListener {
                    onboardingManager.completeStep(findNavController())
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Puts the fragment's view model into the layout's viewModel variable so the layout's
        // bindings can read it.
        binding = FragmentOpportunityAddEmailAddressBinding.inflate(inflater, container, false)
            .apply { viewModel = this@AddEmailAddressFragment.viewModel }

        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no view references after its view is
        // destroyed.
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.submitButton?.setOnClickListener {
            viewModel.addEmail()
        }

        // This observer, which leads to the success screen, is registered only when isRestored is
        // false.
        if (!isRestored) {
            viewModel.submission.observe(
                viewLifecycleOwner,
                onSuccess = {
                    baseActivity.analytics.track(
                        AnalyticsEvent.EMAIL_SCREEN,
                        AnalyticsData(action = AnalyticsAction.EMAIL_ADD_SUCCESS))

                    sharedViewModel.emailAdded()

                    navigateTo(R.id.opportunity_add_email_address_success_fragment)
                },
                onLoading = baseActivity::showSpinner,
                onFinish = baseActivity::hideSpinner,
                onError = { baseActivity.handleErrorDefaultErrorDialog(it, null) }
            )
        }
    }

    /**
     * Here a success logs the email screen event and advances onboarding instead of opening the
     * success fragment.
     */
    override fun observeSubmission() {
        viewModel.submission.observe(
            viewLifecycleOwner,
            onSuccess = {
                logEvent(baseActivity.analytics, AnalyticsEvent.EMAIL_SCREEN)
                onboardingManager.completeStep(findNavController())
            },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { baseActivity.handleErrorDefaultErrorDialog(it, null) }
        )
    }
}
