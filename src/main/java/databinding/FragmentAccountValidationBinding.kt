/*
 * Exposes the three input layouts of the account validation screen and ties the submit button to
 * the view model. Each assignment of viewModel replaces the button's click listener with one that
 * calls validate on the newly assigned model.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.AccountValidationViewModel

/** Stands in for the generated binding of layout fragment_account_validation. */
class FragmentAccountValidationBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val depositAmountTextInputLayout: View = requireViewById(root, R.id.deposit_amount_text_input_layout)
    val withdrawalAmountTextInputLayout: View = requireViewById(root, R.id.withdrawal_amount_text_input_layout)
    val nameOnAccountTextInputLayout: View = requireViewById(root, R.id.name_on_account_text_input_layout)
    /**
     * Private, so it is reached only through the viewModel setter.
     */
    private val submitButton: View = requireViewById(root, R.id.submit_button)

    var viewModel: AccountValidationViewModel? = null
        set(value) {
            field = value
            // The lambda captures value, so assigning null leaves a listener that does nothing
            // rather than no listener.
            submitButton.setOnClickListener { value?.validate() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAccountValidationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_account_validation, parent, attachToParent)
    }
}
