/*
 * Exposes the single done button of the phone-added confirmation screen, resolved from an already
 * inflated root.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class FragmentOpportunityAddMobilePhoneSuccessBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val doneButton: View = ViewCompat.requireViewById(root, R.id.done_button)
}
