/*
 * Binds the add-mobile-number layout to AddNumberViewModel: setting viewModel binds the number
 * field both ways and makes submit call the view model.
 */
package bindings

import addnumber.AddNumberViewModel
import android.widget.EditText
import android.widget.TextView
import util.bindTwoWay
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentMessageSettingsAddMobileNumberBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Each lookup is forced with !!, so a missing id fails when the binding is built.
     */
    val numberInput: EditText = root.findViewById(R.id.number_input)!!
    val termsAndConditionsLink: TextView = root.findViewById(R.id.terms_and_conditions_link)!!
    val privacyPolicyLink: TextView = root.findViewById(R.id.privacy_policy_link)!!
    val submitButton: View = root.findViewById(R.id.submit_button)!!

    var viewModel: AddNumberViewModel? = null
        set(value) {
            field = value
            // A null view model adds no new binding, and submit then does nothing.
            value?.let { bindTwoWay(it.number, numberInput) }
            submitButton.setOnClickListener { value?.submit() }
        }
}
