/*
 * Binds the sign-up confirmation layout. It looks up the login-info, edit and submit views, the
 * user name and email texts, and four question labels with their answer texts; requireViewById
 * fails at construction if any id is missing. Tapping submit calls submit on the
 * SignUpFlowViewModel held by the sign_up_graph back stack entry.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.LabelView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import signup.SignUpFlowViewModel

// Stands in for the generated binding class.
class FragmentSignUpConfirmationBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val loginInfoView: View = root.requireViewById(R.id.login_info_view)
    val editButton: View = root.requireViewById(R.id.edit_button)
    val submitButton: View = root.requireViewById(R.id.submit_button)
    val userNameText: TextView = root.requireViewById(R.id.user_name_text)
    val emailText: TextView = root.requireViewById(R.id.email_text)
    val firstQuestionContainer: LabelView = root.requireViewById(R.id.first_question_container)
    val secondQuestionContainer: LabelView = root.requireViewById(R.id.second_question_container)
    val thirdQuestionContainer: LabelView = root.requireViewById(R.id.third_question_container)
    val fourthQuestionContainer: LabelView = root.requireViewById(R.id.fourth_question_container)
    val firstAnswerText: TextView = root.requireViewById(R.id.first_answer_text)
    val secondAnswerText: TextView = root.requireViewById(R.id.second_answer_text)
    val thirdAnswerText: TextView = root.requireViewById(R.id.third_answer_text)
    val fourthAnswerText: TextView = root.requireViewById(R.id.fourth_answer_text)

    init {
        submitButton.setOnClickListener { v ->
            val fragment = FragmentManager.findFragment<Fragment>(v)
            // getViewModelStoreOwner for sign_up_graph throws unless that graph is on the back
            // stack, so submit only works inside it.
            fragment.getViewModel<SignUpFlowViewModel>(
                ownerProducer = { fragment.findNavController().getViewModelStoreOwner(R.id.sign_up_graph) }
            ).submit()
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignUpConfirmationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_confirmation, parent, attachToParent)
    }
}
