/*
 * Asks during onboarding whether to set up the medicine cabinet, using a two-choice grid. Yes
 * navigates into the medicine cabinet graph. No asks MedicineCabinetViewModel to apply the default
 * participant expenditure plan, and when that succeeds the shared OnboardingViewModel completes
 * onboarding. Skip navigates to the participant main screen without completing it. The onboarding
 * view model is scoped to the activity, while the medicine cabinet one is resolved with this
 * fragment.
 */
package com.mineRen.fismobile.fragment.onboarding

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.onboarding.OnboardingStep
import onboarding.OnboardingViewModel
import databinding.FragmentMedicineCabinetPromptBinding
import extensions.ResultObserver.Companion.observe
import com.mineRen.fismobile.util.baseActivity
import extensions.hostActivity
import com.mineRen.fismobile.util.navigate
import com.mineRen.fismobile.util.Logger
import resolver.ViewModelResolver
import java.util.Locale

class OnboardingMedicineCabinetPrompt : Fragment(R.layout.fragment_medicine_cabinet_prompt) {
    private val viewModel: OnboardingViewModel by lazy {
        getViewModel<OnboardingViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    private val medicineCabinetViewModel: MedicineCabinetViewModel by lazy {
        ViewModelResolver.getViewModel(this, MedicineCabinetViewModel::class, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This binds to the view already inflated from the constructor's layout, and all uses
        // below go through safe calls.
        val binding = DataBindingUtil.bind<FragmentMedicineCabinetPromptBinding>(view)
        viewModel.start(OnboardingStep.SetUpMedicalCabinet, hostActivity)

        binding?.gridView?.apply {
            // Each element's default carries the answer: true for Yes and false for No.
            // Uppercasing with Locale.US keeps the labels from changing with the device locale.
            setElements(
                listOf(
                    GridSelectableView.Element(
                        text = getString(R.string.Yes).uppercase(Locale.US),
                        default = true,
                    ),
                    GridSelectableView.Element(
                        text = getString(R.string.No).uppercase(Locale.US),
                        default = false,
                    ),
                ),
            )
        }

        binding?.gridView?.let {
            it.setOnItemSelectedListener { element ->
                if (element.default as Boolean) {
                    navigate(R.id.medicine_cabinet_graph)
                } else {
                    // There is no navigation here; the result observer below reacts when this call
                    // finishes.
                    medicineCabinetViewModel.setDefaultParticipantExpenditurePlan()
                }
            }
        }

        binding?.skipButton?.let { button ->
            button.setVisible(true)

            button.setOnClickListener {
                // Unlike the No path, this does not call complete on the onboarding view model.
                navigate(R.id.participantMain_mobile)
            }
        }

        // Loading and complete show and hide the spinner. Success ends onboarding through the
        // shared view model, and an error is passed to the activity and logged.
        medicineCabinetViewModel.result.observe(
            viewLifecycleOwner,
            success = {
                viewModel.complete(hostActivity)
            },
            loading = baseActivity::showSpinner,
            complete = baseActivity::hideSpinner,
            error = { e ->
                baseActivity.handleError(e)
                Logger.error(this, "Error during resetting participant data: $e")
            },
        )
    }
}
