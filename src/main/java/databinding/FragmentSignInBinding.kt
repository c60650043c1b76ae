/*
 * Binds the sign-in screen to a LoginViewModel. Assigning viewModel runs executeBindings, which
 * connects the user id and password inputs in both directions, keeps the remember-me checkbox and
 * its model flag in step, and shows the model's error message now and whenever it changes. The
 * many action buttons and the footer group are only looked up, and their clicks are wired
 * elsewhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import login.LoginViewModel
import util.bindTwoWay

// Stands in for the generated binding class.
class FragmentSignInBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Its buttons are searched only under the footer view. footer.signInButton is therefore looked
     * up in a narrower scope than the outer signInButton, even though both use
     * R.id.sign_in_button.
     */
    class Footer(root: View) {
        val signInButton: View = root.requireViewById(R.id.sign_in_button)
        val retryButton: View = root.requireViewById(R.id.retry_button)
        val continueButton: View = root.requireViewById(R.id.continue_button)
        val biometricButton: View = root.requireViewById(R.id.biometric_button)
    }

    val userIdInput: EditText = root.requireViewById(R.id.user_id_input)
    val passwordInput: EditText = root.requireViewById(R.id.password_input)
    val rememberMeCheckBox: CheckBox = root.requireViewById(R.id.remember_me_check_box)
    val errorText: TextView = root.requireViewById(R.id.error_text)
    val credentialsLoginButton: View = root.requireViewById(R.id.credentials_login_button)
    val signInButton: View = root.requireViewById(R.id.sign_in_button)
    val forgotPasswordButton: View = root.requireViewById(R.id.forgot_password_button)
    val biometricSignInButton: View = root.requireViewById(R.id.biometric_sign_in_button)
    val savedUsersButton: View = root.requireViewById(R.id.saved_users_button)
    val nextButton: View = root.requireViewById(R.id.next_button)
    val footer = Footer(root.requireViewById(R.id.footer))
    /**
     * Binding happens on assignment; a null model makes executeBindings return without touching
     * any view.
     */
    var viewModel: LoginViewModel? = null
        set(value) {
            field = value
            executeBindings()
        }

    /**
     * Pulls every model value again and re-registers the listeners on each call.
     */
    override fun executeBindings() {
        val model = viewModel ?: return
        bindTwoWay(model.userId, userIdInput)
        bindTwoWay(model.password, passwordInput)
        // The checkbox is set from the model before the new listener is attached, so on the first
        // binding the initial check is not written back into rememberUserId.
        rememberMeCheckBox.isChecked = model.rememberUserId.get()
        rememberMeCheckBox.setOnCheckedChangeListener { _, checked -> model.rememberUserId.set(checked) }
        // Shows the current message at once, because the callback below fires only on later
        // changes.
        errorText.text = model.errorMessage.get()
        model.errorMessage.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                errorText.text = model.errorMessage.get()
            }
        })
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignInBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sign_in, parent, attachToParent)
    }
}
