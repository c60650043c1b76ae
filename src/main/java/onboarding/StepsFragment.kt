/*
 * Starts the onboarding steps from a fragment that has no layout of its own.
 */
package onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject

class StepsFragment : Fragment() {

    private val onboardingNavigator: OnboardingNavigator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The post runs after the current main-thread work, and the isAdded check drops it if the
        // fragment was removed in the meantime.
        super.onCreate(savedInstanceState)
        // After the transaction that put this fragment in the greeting's place.
        Handler(Looper.getMainLooper()).post { if (isAdded) onboardingNavigator.startSteps(findNavController()) }
    }
}
