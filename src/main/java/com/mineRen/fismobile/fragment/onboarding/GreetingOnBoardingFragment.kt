package com.mineRen.fismobile.fragment.onboarding

import android.os.Bundle
import android.view.View
import androidx.databinding.w_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import f6.OnboardingViewModel
import p4.baseActivity
import p4.hostActivity
import q3.StepsFragment

class GreetingOnBoardingFragment : Fragment(R.layout.fragment_greeting_onboarding) {
    private val viewModel: OnboardingViewModel by lazy {
        w_2.c(this, OnboardingViewModel::class, { activity as ViewModelStoreOwner }, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "steps" extra is optional; when it is absent, the view model keeps whatever steps it
        // already had.
        hostActivity.intent.extras?.getParcelableArrayList("steps")?.let {
            viewModel.steps = it
        }

        // Runs as soon as the view exists, so this screen is at once replaced by the steps screen.
        baseActivity.replaceFragment(StepsFragment(), false)
    }
}
