package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import onboarding.OnboardingNavigator
import org.koin.android.ext.android.get

/**
 * A screen that is also an onboarding step (it sits in onboarding_graph there): as a step it sets itself up
 * for onboarding ([setUpView]) and completes the step once the profile is saved ([observeProfile]).
 * Elsewhere it answers a request from the profile to change the withdrawal account.
 */
abstract class OnboardingStepFragment : Fragment() {

    private var onboarding = false

    /** Sets the screen up as an onboarding step (title, skip). */
    open fun setUpView() {}

    /** Completes the onboarding step once the profile is saved. */
    open fun observeProfile() {}

    fun onboardingNavigator(): OnboardingNavigator = get()

    /** True in onboarding, where no request from the profile opened the screen. */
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
