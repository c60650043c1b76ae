/*
 * Binds the onboarding screen's root layout and header, finding each once at construction through
 * ViewCompat.requireViewById, which throws when an id is absent.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.OnboardingHeaderView

class ActivityOnboardingBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val rootLayout: View = ViewCompat.requireViewById(root, R.id.root_layout)
    val onboardingHeader: OnboardingHeaderView = ViewCompat.requireViewById(root, R.id.onboarding_header)
}
