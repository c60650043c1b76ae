package com.mineRen.fismobile.activity

import android.os.Bundle
import base.BaseActivity
import com.mineRen.fismobile.R
import d1.m_2
import databinding.ActivityOnboardingBinding
import i8.m8_2
import onboarding.OnboardingTask
import onboarding.OnboardingViewModel
import te.g1_2
import w1.k_2

class ActivityOnboarding : BaseActivity<ActivityOnboardingBinding>(R.layout.activity_onboarding) {

    private val viewModel: OnboardingViewModel by lazy { g1_2.g(this, OnboardingViewModel::class, null, null) }

    fun launchOnboardingTask() {
        // Reads the lazy view model once, for both the scope and the task.
        val viewModel = viewModel
        viewModel.taskRunner.launch(m8_2.L(viewModel), OnboardingTask(viewModel, null))
    }

    override fun onBackPressed() {
        // finish() runs only when m() returns false.
        if (!getNavController().m()) finish()
    }

    override fun createNavController(): k_2 {
        val navController = m_2.d(this, R.id.onboarding_content_container)
        navController.b { _, _, _ ->
            binding?.onboardingHeader?.setServerLabelTitle("")
        }
        return navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding?.rootLayout?.setOnClickListener { hideKeyboard() }
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }
}
