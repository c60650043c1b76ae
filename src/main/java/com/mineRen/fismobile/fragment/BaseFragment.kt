/*
 * Gives fragments shared onboarding support: a check for hosting by ActivityOnboarding, the
 * injected OnboardingNavigator that skips or completes steps, and the activity-scoped
 * OnboardingViewModel. Its onViewCreated runs a fixed sequence of open hooks, empty by default,
 * but only when the onboarding activity hosts the fragment.
 */
package com.mineRen.fismobile.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.activity.ActivityOnboarding
import onboarding.OnboardingNavigator
import onboarding.OnboardingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

open class BaseFragment : Fragment() {

    private val stepNavigator: OnboardingNavigator by inject()

    /**
     * Checked on each read, so it gives false while the fragment is detached and activity is null.
     */
    val onboarding: Boolean get() = activity is ActivityOnboarding

    fun isOnboarding() = onboarding

    // As an onboarding step, the step's hooks take the screen's results.
    val isRestored: Boolean get() = onboarding

    val onboardingManager: OnboardingNavigator get() = stepNavigator

    fun flowNavigator() = stepNavigator

    fun onboardingNavigator() = stepNavigator

    /**
     * Scoped to the host activity, so every fragment of that activity shares one
     * OnboardingViewModel. requireActivity throws if this is called while detached.
     */
    fun onboardingViewModel(): OnboardingViewModel = getViewModel(ownerProducer = { requireActivity() })

    // An extension member, so that a screen may have a property of this name of its own.
    protected val BaseFragment.onboardingViewModel: OnboardingViewModel get() = onboardingViewModel()

    fun handleSkip() = stepNavigator.skip(findNavController())

    fun onboardingSkip() = stepNavigator.skip(findNavController())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside onboarding none of the hooks below run, so a subclass can't rely on them on its
        // normal screens.
        if (!onboarding) return
        setupViews()
        setUpViews()
        setUpOnboarding()
        setupActions()
        setupObservers()
        observeSubmission()
        observeSubmitState()
        observeResetState()
        onOnboardingStep()
    }

    open fun setupViews() {}

    open fun setUpViews() {}

    open fun setUpOnboarding() {}

    open fun setupActions() {}

    open fun setupObservers() {}

    open fun observeSubmission() {}

    open fun observeSubmitState() {}

    open fun observeResetState() {}

    open fun onOnboardingStep() {}
}
