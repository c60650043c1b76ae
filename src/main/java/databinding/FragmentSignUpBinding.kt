/*
 * Holds the sign-up screen's terms checkbox, submit button, identifier inputs and search button.
 * It keeps a SignUpState reference that only callers read, and installs checkedListener on the
 * terms checkbox as soon as that listener is assigned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.SignUpState

// Stands in for the generated binding class.
class FragmentSignUpBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val termsCheckBox: CheckBox = root.requireViewById(R.id.terms_check_box)
    val submitButton: Button = root.requireViewById(R.id.submit_button)
    val employerIdInput: EditText = root.requireViewById(R.id.employer_id_input)
    val employeeIdInput: EditText = root.requireViewById(R.id.employee_id_input)
    val phoneInput: EditText = root.requireViewById(R.id.phone_input)
    val accountInput: EditText = root.requireViewById(R.id.account_input)
    val searchButton: View = root.requireViewById(R.id.search_button)
    /**
     * Only stored; assigning it fills no input and enables no button.
     */
    var state: SignUpState? = null
    /**
     * Assigning a listener replaces the checkbox's current one, and assigning null removes it.
     */
    var checkedListener: CompoundButton.OnCheckedChangeListener? = null
        set(value) {
            field = value
            termsCheckBox.setOnCheckedChangeListener(value)
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignUpBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, parent, attachToParent)
    }
}
