/*
 * Starts the onboarding flow by copying the "steps" list from the host activity's intent into the
 * shared OnboardingViewModel. It then replaces itself with StepsFragment, which reads the steps
 * through that same view model.
 */
package com.mineRen.fismobile.fragment.onboarding

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import com.mineRen.fismobile.onboarding.OnboardingStep
import onboarding.OnboardingViewModel
import com.mineRen.fismobile.util.baseActivity
import extensions.hostActivity
import onboarding.StepsFragment

class GreetingOnBoardingFragment : Fragment(R.layout.fragment_greeting_onboarding) {
    private val viewModel: OnboardingViewModel by lazy {
        getViewModel<OnboardingViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the extra is absent, remainingSteps keeps whatever value it already had.
        hostActivity.intent.extras?.getParcelableArrayList<OnboardingStep>("steps")?.let {
            viewModel.remainingSteps = it
        }

        // This runs after the steps are assigned, so StepsFragment sees them.
        baseActivity.replaceFragment(StepsFragment(), false)
    }
}
