/*
 * Hosts the onboarding navigation graph. It finds the controller in onboarding_content_container
 * and resets the header's server label title to an empty string on every destination change.
 * Screens start OnboardingTask through launchOnboardingTask, which runs it on the view model's
 * scope.
 */
package com.mineRen.fismobile.activity

import android.os.Bundle
import base.BaseActivity
import com.mineRen.fismobile.R
import androidx.navigation.Navigation
import databinding.ActivityOnboardingBinding
import androidx.lifecycle.viewModelScope
import onboarding.OnboardingTask
import onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.navigation.NavController

class ActivityOnboarding : BaseActivity<ActivityOnboardingBinding>(R.layout.activity_onboarding) {

    private val viewModel: OnboardingViewModel by lazy { getViewModel<OnboardingViewModel>() }

    /**
     * Running in viewModelScope ties the task to the view model, so it outlives configuration
     * changes and is cancelled when the view model is cleared.
     */
    fun launchOnboardingTask() {
        viewModel.taskRunner.launch(viewModel.viewModelScope, OnboardingTask(viewModel))
    }

    override fun onBackPressed() {
        // finish() runs only when navigateUp() returns false.
        if (!getNavController().navigateUp()) finish()
    }

    override fun createNavController(): NavController {
        val navController = Navigation.findNavController(this, R.id.onboarding_content_container)
        navController.addOnDestinationChangedListener { _, _, _ ->
            binding?.onboardingHeader?.setServerLabelTitle("")
        }
        return navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping the empty root layout hides the keyboard.
        binding?.rootLayout?.setOnClickListener { hideKeyboard() }
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }
}
