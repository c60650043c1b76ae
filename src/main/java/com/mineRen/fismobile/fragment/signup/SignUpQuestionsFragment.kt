/*
 * Loads security questions through a RegistrationViewModel created for the user name and shows up
 * to four. On Continue it stores each answer with its question id in the graph-scoped
 * SignUpFlowViewModel. It then copies the user name, and any entered password, into the
 * activity-scoped LoginViewModel before moving to the confirmation screen.
 */
package com.mineRen.fismobile.fragment.signup

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.signup.RegistrationAnswer
import com.mineRen.fismobile.util.navigate
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import signup.RegistrationViewModel
import signup.SignUpFlowViewModel
import viewmodel.SignUpViewModel

// Destination sign_up_questions_fragment: four security answers for the confirmation.
class SignUpQuestionsFragment : Fragment(R.layout.fragment_sign_up_questions) {
    private val loginViewModel: LoginViewModel by sharedViewModel()
    private val signUpViewModel: SignUpViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.sign_up_graph) })
    }
    private val flowViewModel: SignUpFlowViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.sign_up_graph) })
    }
    /**
     * Recomputed on each read: the trimmed sign-up user name, or the login user id when that is
     * blank. For example, "  x1 " gives "x1".
     */
    private val userName get() = signUpViewModel.user.username.get().orEmpty().trim().ifEmpty { loginViewModel.userId.get().orEmpty() }
    /**
     * The parameter is used only when the view model is first created in the activity. A later
     * change of name does not rebuild it.
     */
    private val registrationViewModel: RegistrationViewModel by sharedViewModel(parameters = { parametersOf(userName) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val texts = listOf(R.id.first_question, R.id.second_question, R.id.third_question, R.id.fourth_question)
            .map { view.requireViewById<TextView>(it) }
        val inputs = listOf(R.id.first_answer_input, R.id.second_answer_input, R.id.third_answer_input, R.id.fourth_answer_input)
            .map { view.requireViewById<EditText>(it) }
        registrationViewModel.questions.observe(viewLifecycleOwner) { result ->
            val questions = result.orEmpty().take(4)
            // With fewer than four questions, the extra labels are left empty.
            texts.forEachIndexed { i, text -> text.text = questions.getOrNull(i)?.content }
            view.requireViewById<View>(R.id.continue_button).setOnClickListener {
                // Only as many answers are stored as there are questions, so flowViewModel.answers
                // must have at least that many slots.
                questions.forEachIndexed { i, q -> flowViewModel.answers[i].set(RegistrationAnswer(q.questionId, inputs[i].text.toString().trim())) }
                flowViewModel.form.userName.value.set(userName)
                loginViewModel.userId.set(userName)
                // An empty or null password leaves the login password unchanged.
                signUpViewModel.user.password.get()?.takeIf { it.isNotEmpty() }?.let { loginViewModel.password.set(it) }
                navigate(R.id.sign_up_confirmation_fragment)
            }
        }
    }
}
