/*
 * Collects a mobile phone number and turns it into an add-mobile-phone opportunity submission. A
 * tap on submit disables the button and asks the phone view model to submit. When that event
 * succeeds, the shared opportunity view model submits the opportunity. Its result either opens the
 * success screen (outside onboarding) or completes the onboarding step. The submit-chain error
 * handlers re-enable the button and pass the error to the activity.
 */
package com.mineRen.fismobile.fragment.opportunities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.opportunity.OpportunityType
import opportunities.OpportunityViewModel
import com.mineRen.fismobile.onboarding.OnboardingStep
import viewmodel.MobilePhoneViewModel
import analytics.TrackingData
import analytics.TrackingEvent
import analytics.TrackingScreen
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import databinding.FragmentOpportunityAddMobilePhoneBinding
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigateTo
import utils.setVisibleOrGone
import com.mineRen.fismobile.fragment.BaseFragment
import androidx.navigation.fragment.findNavController

class AddMobilePhoneFragment: BaseFragment() {

    /**
     * Nullable because it exists only between onCreateView and onDestroyView; every use goes
     * through ?. so late callbacks do nothing.
     */
    private var binding: FragmentOpportunityAddMobilePhoneBinding? = null
    private val mobilePhoneViewModel by viewModel<MobilePhoneViewModel>()
    /**
     * Shared with the hosting activity, unlike the phone view model, which is scoped to this
     * fragment.
     */
    private val opportunityViewModel by sharedViewModel<OpportunityViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentOpportunityAddMobilePhoneBinding.inflate(inflater, container,false).apply {
            viewModel = mobilePhoneViewModel
        }

        return binding?.root
    }

    override fun onDestroyView() {
        // Dropped because the fragment can outlive its view, and keeping it would hold destroyed
        // views.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.submitButton?.setOnClickListener { handleSubmit() }

        // Keeps only digits of each loaded value, e.g. "(555) 123-4567" becomes "5551234567",
        // before storing it in the observable phone number.
        mobilePhoneViewModel.phoneState.observe(viewLifecycleOwner, { newValue ->
            mobilePhoneViewModel.phoneNumber.set(newValue?.replace("[^0-9]".toRegex(), ""))
        }, baseActivity::showSpinner, baseActivity::hideSpinner)
        { error -> baseActivity.handleError(error) }

        mobilePhoneViewModel.eventState()
            .observe(viewLifecycleOwner, { _ ->
                baseActivity.analytics.track(TrackingEvent.NAVIGATION, TrackingData(screen = if (!isOnboarding()) {
                    TrackingScreen.MOBILE_PHONE_ADD_SUCCESS
                } else {
                    null
                }))

                // Chains the opportunity submission onto a successful phone submit; its result
                // arrives through submitState.
                opportunityViewModel.submitOpportunity(OpportunityType.ADD_MOBILE_PHONE)
            }, baseActivity::showSpinner)
        {
            // This observer gets only the show-spinner callback, so its error path hides the
            // spinner itself.
            baseActivity.hideSpinner()
            binding?.submitButton?.isEnabled = true
            baseActivity.handleError(it)
        }

        // Handle API response for Add Mobile Phone Success Screen access
        if (!isOnboarding())
        {
            // Registered only outside onboarding; during onboarding, observeSubmitState handles
            // the same result instead.
            opportunityViewModel.submitState().observe(
                viewLifecycleOwner,
                { _ -> run {
                        opportunityViewModel.onSuccessHandled()
                        navigateTo(R.id.opportunity_add_mobile_phone_success_fragment)
                    }
                },
                onFinish = baseActivity::hideSpinner,
            ) {
                binding?.submitButton?.isEnabled = true
                baseActivity.handleError(it)
            }
        }
    }

    private fun handleSubmit() {
        // Blocks repeat taps until an error handler re-enables it.
        binding?.submitButton?.isEnabled = false
        if (isOnboarding())
        {
            onboardingViewModel.goToStep(OnboardingStep.AddMobilePhone, findNavController())
        }

        mobilePhoneViewModel.submitPhone()
    }

    override fun observeSubmitState() {
        opportunityViewModel.submitState().observe(
            viewLifecycleOwner,
            { _ ->
                this.onboardingViewModel.completeStep(findNavController())
            },
            onFinish = baseActivity::hideSpinner,
        ) {
            binding?.submitButton?.isEnabled = true
            baseActivity.handleError(it)
        }
    }

    /**
     * Onboarding layout: swaps in the onboarding header texts, hides the secondary and tertiary
     * texts, and shows the helper text and a skip button wired to handleSkip.
     */
    override fun setUpViews() {
        onboardingViewModel.goToStep(OnboardingStep.AddMobilePhone, findNavController())

        binding?.headerLayout?.title = getString(R.string.onboarding_mobile_phone_title)
        binding?.headerLayout?.subtitle = getString(R.string.onboarding_mobile_phone_subtitle)

        binding?.secondaryText?.let { setVisibleOrGone(it, false) }
        binding?.tertiaryText?.let { setVisibleOrGone(it, false) }

        binding?.skipButton?.apply {
            visible = true
            setOnClickListener { handleSkip() }
        }

        binding?.helperText?.let { setVisibleOrGone(it, true) }
        binding?.submitButton?.text = getString(R.string.submit)
    }
}
