/*
 * Screen-side entry to onboarding. Loads the remaining steps from the API into the shared
 * OnboardingNavigator and forwards step start, completion and skip to it. remainingSteps reads and
 * writes navigator.steps directly, so both see one list.
 */
package onboarding

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import base.BaseActivity
import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.onboarding.OnboardingStep
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import com.mineRen.fismobile.viewmodel.ResultHolder

class OnboardingViewModel(private val api: OnboardingApi, private val navigator: OnboardingNavigator) : ViewModel() {

    class SelectedMethodState {
        var method: ReimbursementMethod = ReimbursementMethod.UNSPECIFIED
    }

    val steps = ResultHolder<List<OnboardingStep>>()
    val taskRunner = ResultHolder<List<OnboardingStep>>()
    val result = ResultHolder<Unit>()
    val updateUserResult = ResultHolder<ProfileUser?>()
    val selectedMethodState = SelectedMethodState()

    var stepsLoaded = false

    var remainingSteps: ArrayList<OnboardingStep>
        get() = navigator.steps
        set(value) {
            navigator.steps = value
        }

    /**
     * The also block runs only after the call returns, so a failure leaves the list and
     * stepsLoaded as they were; the copy gives the navigator its own mutable list.
     */
    suspend fun fetchRemainingSteps(): List<OnboardingStep> =
        api.remainingSteps().also {
            remainingSteps = ArrayList(it)
            stepsLoaded = true
        }

    /**
     * An activity that is not a BaseActivity passes a null controller, which keeps the last one.
     */
    fun start(step: OnboardingStep, activity: Activity) =
        navigator.setCurrentStep(step, (activity as? BaseActivity<*>)?.getNavController())

    /**
     * Unlike the navigator's own completion, this waits for the report; a failed report stops
     * before removal and navigation, and shows up in result.
     */
    fun complete(activity: Activity) = result.launch(viewModelScope) {
        navigator.currentStep?.let {
            api.updateStep(it, OnboardingNavigator.COMPLETED)
            navigator.steps.remove(it)
        }
        (activity as? BaseActivity<*>)?.let { navigator.showNext(it.getNavController()) }
    }

    fun goToStep(step: OnboardingStep, navController: NavController) = navigator.setCurrentStep(step, navController)

    fun completeStep(navController: NavController) = navigator.completeStep(navController)

    /**
     * Marks only the given step done and reports it; no navigation follows.
     */
    fun completeStep(onboardingStep: OnboardingStep, navController: NavController) = navigator.markDone(onboardingStep)

    /**
     * Navigates with the last controller the navigator remembered.
     */
    fun skipCurrentStep() = navigator.skip()
}

/**
 * Wraps fetchRemainingSteps as a suspend function value.
 */
class OnboardingTask(private val viewModel: OnboardingViewModel) : suspend () -> List<OnboardingStep> {
    override suspend fun invoke() = viewModel.fetchRemainingSteps()
}
