/*
 * Finds the skip and continue buttons by id, throwing at construction if either is missing;
 * viewModel is only stored and touches no view when assigned.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.SkipButton
import onboarding.OnboardingViewModel

class FragmentAlmostDoneBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)
    val continueButton: View = ViewCompat.requireViewById(root, R.id.continue_button)
    var viewModel: OnboardingViewModel? = null
}
