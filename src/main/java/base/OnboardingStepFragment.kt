/*
 * Runs a screen's onboarding-only setup when it is shown inside onboarding_graph: onViewCreated
 * checks the current destination's parent graph, stores the answer, then calls setUpView and
 * observeProfile in that order.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import onboarding.OnboardingNavigator
import org.koin.android.ext.android.get

/** A screen that is also an onboarding step (it sits in onboarding_graph there). */
abstract class OnboardingStepFragment : Fragment() {

    private var onboarding = false

    open fun setUpView() {}

    open fun observeProfile() {}

    fun onboardingNavigator(): OnboardingNavigator = get()

    /**
     * Returns the stored onboarding flag, so it stays false until onViewCreated has run.
     */
    fun hasNoWithdrawalRequest(): Boolean = onboarding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onboarding = findNavController().currentDestination?.parent?.id == R.id.onboarding_graph
        if (onboarding) {
            setUpView()
            observeProfile()
        }
    }
}
