/*
 * Runs the onboarding sequence, where steps lists the remaining steps in order and the first entry
 * is the one shown next. setCurrentStep records the current step and the last NavController, and
 * reports the step as started. Leaving a step removes it, reports it, then shows the new first
 * entry. With no steps left, showing the next step finishes the hosting activity.
 */
package onboarding

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.onboarding.OnboardingStep
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class OnboardingNavigator(private val api: OnboardingApi) {

    var steps = arrayListOf<OnboardingStep>()
    var currentStep: OnboardingStep? = null
        private set
    /**
     * Held weakly so a controller that is gone is not kept; skip without an argument then only
     * marks the step done.
     */
    private var lastNavController: WeakReference<NavController>? = null
    private val scope = MainScope()

    private fun destinationOf(step: OnboardingStep) = when (step) {
        OnboardingStep.SwitchToDirectDeposit -> R.id.fragment_reimbursement_method_selector
        OnboardingStep.AddEmailAddress -> R.id.onboarding_add_email_fragment
        OnboardingStep.AddMobilePhone -> R.id.onboarding_add_mobile_fragment
        OnboardingStep.SignUpForAlerts -> R.id.message_settings_graph
        OnboardingStep.SetUpMedicalCabinet -> R.id.onboarding_medicine_cabinet_prompt
        OnboardingStep.AddCondition -> R.id.onboarding_conditions_fragment
        OnboardingStep.AlmostDone -> R.id.almost_done_dialog
    }

    // The first step takes the greeting's place as the graph's start, so that back from it ends onboarding.
    fun startSteps(navController: NavController) {
        val first = steps.firstOrNull() ?: return finish(navController)
        // Read before setStartDestination replaces it, so the pop below can still name the
        // greeting.
        val greeting = navController.graph.startDestinationId
        navController.graph.setStartDestination(destinationOf(first))
        navController.navigate(destinationOf(first), null, NavOptions.Builder().setPopUpTo(greeting, true).build())
    }

    fun setCurrentStep(step: OnboardingStep, navController: NavController?) {
        currentStep = step
        navController?.let { lastNavController = WeakReference(it) }
        report(step, STARTED)
    }

    fun navigateTo(step: OnboardingStep, navController: NavController) = setCurrentStep(step, navController)

    fun navigate(step: OnboardingStep, navController: NavController) = setCurrentStep(step, navController)

    fun startStep(step: OnboardingStep, navController: NavController) = setCurrentStep(step, navController)

    fun completeStep(navController: NavController) = leaveStep(COMPLETED, navController)

    fun navigateNext(navController: NavController) = leaveStep(COMPLETED, navController)

    /**
     * The default is read at call time, from the last controller setCurrentStep saw.
     */
    fun skip(navController: NavController? = lastNavController?.get()) = leaveStep(SKIPPED, navController)

    fun skipSwitchToDirectDeposit(navController: NavController) = skip(navController)

    fun navigateBack(navController: NavController) {
        // At the bottom of the back stack, going back finishes the activity instead.
        if (!navController.popBackStack()) finish(navController)
    }

    fun markDone(step: OnboardingStep, status: String = COMPLETED) {
        // Removes the first equal entry; a step that is not in the list is still reported.
        steps.remove(step)
        report(step, status)
    }

    fun showNext(navController: NavController) {
        val next = steps.firstOrNull() ?: return finish(navController)
        // Nothing is popped, so back returns to the previous step's screen.
        navController.navigate(destinationOf(next))
    }

    private fun leaveStep(status: String, navController: NavController?) {
        // currentStep is not cleared here, so a second call before setCurrentStep reports the same
        // step again; with no current step, only the next one is shown.
        currentStep?.let { markDone(it, status) }
        navController?.let { showNext(it) }
    }

    private fun finish(navController: NavController) {
        (navController.context as? Activity)?.finish()
    }

    private fun report(step: OnboardingStep, status: String) = scope.launch { runCatching { api.updateStep(step, status) } }

    companion object {
        const val STARTED = "start"
        const val COMPLETED = "complete"
        const val SKIPPED = "skip"
    }
}
