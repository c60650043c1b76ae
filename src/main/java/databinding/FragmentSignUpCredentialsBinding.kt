/*
 * Holds the sign-up credentials step's continue button and four inputs: username, password,
 * security question and security answer. It keeps a SignUpUser privately, and setUser is the only
 * way to set it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.SignUpUser

// Stands in for the generated binding class.
class FragmentSignUpCredentialsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val continueBtn: Button = root.requireViewById(R.id.continue_btn)
    val usernameInp: EditText = root.requireViewById(R.id.username_inp)
    val passwordInp: EditText = root.requireViewById(R.id.password_inp)
    val securityQuestionInp: EditText = root.requireViewById(R.id.security_question_inp)
    val securityAnswerInp: EditText = root.requireViewById(R.id.security_answer_inp)
    /**
     * Private, with no getter in this class, so the stored user is not read back here.
     */
    private var user: SignUpUser? = null

    /**
     * Only stores the user. It fills no input, so the form is not pre-populated from it.
     */
    fun setUser(user: SignUpUser?) {
        this.user = user
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignUpCredentialsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_credentials, parent, attachToParent)
    }
}
