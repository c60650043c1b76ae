/*
 * Shows the sign-up data for the user to confirm and, once the user is submitted, logs them in and
 * picks the next screen from the login outcome. Three view models are shared: the login one with
 * Koin's default owner, the flow one scoped to the sign_up_graph navigation graph, and the
 * registration one built from the entered user name. onViewCreated starts loading the stored user
 * info, then observes LiveData-style results. Loaded questions fill four question and answer rows,
 * and loaded user info fills blank form fields. A successful submit starts the login call, whose
 * result chooses the destination. The binding exists only between onCreateView and onDestroyView.
 */
package com.mineRen.fismobile.fragment.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import binding.FragmentSignUpConfirmationBinding
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestStatus
import com.mineRen.fismobile.util.baseActivity
import util.navController
import com.mineRen.fismobile.util.navigate
import common.navigateToChallenge
import extensions.toMessage
import androidx.core.os.bundleOf
import backhandling.BackHandlingFragment as UnableProceedLoginFragment
import com.mineRen.fismobile.util.Logger
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import signup.RegistrationViewModel
import signup.SignUpFlowViewModel

/**
 * Allow user to confirm data entered during the sign up process.
 * If data is fine, a user will be logged in.
 * If not, they can press the edit button and go back to the data input to fix them.
 */
class SignUpConfirmationFragment : Fragment() {

    private companion object {
        fun SignUpConfirmationFragment.setIfEmpty(field: ObservableField<String>, value: String) {
            if (field.get().isNullOrEmpty()) {
                field.set(value)
            }
        }
    }

    private val signUpViewModel by sharedViewModel<LoginViewModel>()
    /**
     * The graph back stack entry owns this instance, so every screen inside sign_up_graph sees the
     * same form and answers. findNavController needs the fragment attached to a nav host, so first
     * access must come after attachment.
     */
    private val flowViewModel by sharedViewModel<SignUpFlowViewModel>(
        owner = { findNavController().getViewModelStoreOwner(R.id.sign_up_graph) }
    )
    /**
     * The parameter is read only when the delegate first resolves, so the user name at that moment
     * is the one the view model is built with. Reading it also forces flowViewModel to resolve
     * first.
     */
    private val registrationViewModel by sharedViewModel<RegistrationViewModel>(
        parameters = { parametersOf(flowViewModel.form.userName.value()) }
    )

    /**
     * Nullable because the view can be destroyed while the fragment lives on; this is why every
     * access below uses ?. calls.
     */
    private var binding: FragmentSignUpConfirmationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentSignUpConfirmationBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login info block is shown only when the login view model already holds login info.
        binding?.loginInfoView?.visibility = if (signUpViewModel.loginInfo == null) View.GONE else View.VISIBLE
        binding?.editButton?.setOnClickListener {
            // back to previous step in the signup flow
            findNavController().navigateUp()
        }

        // The load runs on the flow view model's scope, not the view's, so it keeps going across
        // view recreation. Its result reaches the regUserInfo observer registered further down.
        flowViewModel.regUserInfo.launch(flowViewModel.viewModelScope, flowViewModel.loadUserInfoCoroutine())
        binding?.userNameText?.text = flowViewModel.form.userName.value()

        registrationViewModel.questions.observe(viewLifecycleOwner, { result ->
            val questions = result ?: emptyList()
            val answers = flowViewModel.answers
            // Read once so all four pairs come from the same binding instance.
            val currentBinding = binding
            listOf(
                currentBinding?.firstQuestionContainer to currentBinding?.firstAnswerText,
                currentBinding?.secondQuestionContainer to currentBinding?.secondAnswerText,
                currentBinding?.thirdQuestionContainer to currentBinding?.thirdAnswerText,
                currentBinding?.fourthQuestionContainer to currentBinding?.fourthAnswerText
            ).forEachIndexed { i, (questionView, answerView) ->
                questions.firstOrNull {
                    // Row i shows the question whose id matches the i-th saved answer. With no
                    // match the row is left untouched. The !! assumes each of the first four
                    // answers is set whenever questions is non-empty.
                    it.questionId == answers[i].get()!!.questionId
                }?.let { question ->
                    questionView?.label = question.content.orEmpty()
                    answerView?.text = answers[i].get()!!.userAnswer
                }
            }
        })

        flowViewModel.updateUserResult.observe(
            viewLifecycleOwner,
            {
                baseActivity.hideSpinner()
                // After a successful update the user goes back one step in the flow.
                navController.navigateUp()
            },
            baseActivity::showSpinner,
            onError = { throwable ->
                baseActivity.hideSpinner()
                baseActivity.showError(throwable, null)
                Logger.error(this, "Error submitting user: $throwable")
            }
        )

        flowViewModel.submitUserResult.observe(
            viewLifecycleOwner,
            {
                baseActivity.hideSpinner()
                // A successful submit chains straight into login, whose outcome is handled by the
                // loginResult observer below.
                signUpViewModel.loginResult.launch(signUpViewModel.viewModelScope, signUpViewModel.loginCoroutine())
            },
            baseActivity::showSpinner,
            onError = { throwable ->
                baseActivity.hideSpinner()
                baseActivity.showError(throwable, null)
                Logger.error(this, "Error submitting user: $throwable")
            }
        )

        flowViewModel.regUserInfo.observe(
            viewLifecycleOwner,
            { regUserInfo ->
                regUserInfo?.let { info ->
                    val form = flowViewModel.form
                    setIfEmpty(form.email.value, info.email.orEmpty())
                    setIfEmpty(form.firstName.value, info.firstName.orEmpty())
                    setIfEmpty(form.lastName.value, info.lastName.orEmpty())
                    // The email is shown only after the form fields are filled, so it reflects the
                    // merged value.
                    binding?.emailText?.text = form.email.displayValue()
                }
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner
        ) { throwable ->
            baseActivity.showError(throwable, null)
            Logger.error(this, "Error during getting user info: $throwable")
        }

        signUpViewModel.loginResult.observe(
            viewLifecycleOwner,
            { event ->
                event?.let {
                    // On success a needed challenge takes priority over the analyze status.
                    // Otherwise USER_LOCKED shows the unable-to-proceed screen and
                    // SHOW_CHAL_QUESTIONS shows the challenge. Any other status goes to the
                    // change-password screen.
                    if (it.isSuccess) {
                        if (it.content.isChallengeNeeded) {
                            navigateToChallenge()
                        } else {
                            when (it.content.analyzeRequestStatus) {
                                AnalyzeRequestStatus.USER_LOCKED -> {
                                    // The server's error text is used when present, else the
                                    // locked-account string. The back action forces logout from
                                    // that screen.
                                    val message = it.error.toMessage() ?: getString(R.string.account_locked_message)
                                    navigate(
                                        R.id.unable_proceed_login_fragment, bundleOf(
                                            "MESSAGE_KEY" to message,
                                            "BACK_BUTTON_ACTION" to UnableProceedLoginFragment.BackButtonAction.FORCE_LOGOUT
                                        )
                                    )
                                }
                                AnalyzeRequestStatus.SHOW_CHAL_QUESTIONS -> navigateToChallenge()
                                else -> {
                                    // The step is recorded in the shared login view model before
                                    // leaving for change password.
                                    signUpViewModel.setStep(LoginViewModel.Step.CHALLENGE)
                                    navigate(R.id.change_password_fragment)
                                }
                            }
                        }
                    } else {
                        // Failures are routed by the same status field. Locked users get the same
                        // screen as above, and password statuses go to change password. Anything
                        // else only sets an error message and stays here.
                        when (it.content.analyzeRequestStatus) {
                            AnalyzeRequestStatus.USER_LOCKED -> {
                                val message = it.error.toMessage() ?: getString(R.string.account_locked_message)
                                navigate(
                                    R.id.unable_proceed_login_fragment, bundleOf(
                                        "MESSAGE_KEY" to message,
                                        "BACK_BUTTON_ACTION" to UnableProceedLoginFragment.BackButtonAction.FORCE_LOGOUT
                                    )
                                )
                            }
                            AnalyzeRequestStatus.SHOW_PASSWORD,
                            AnalyzeRequestStatus.SHOW_FAKE_PASSWORD -> {
                                signUpViewModel.setStep(LoginViewModel.Step.CHALLENGE)
                                navigate(R.id.change_password_fragment)
                            }
                            else -> {
                                signUpViewModel.errorMessage.set(
                                    it.error.toMessage() ?: getString(R.string.server_incorrect_response)
                                )
                            }
                        }
                    }
                }
            },
            {
                // Loading clears any previous error message before the spinner appears, so stale
                // text is not shown during a new attempt.
                signUpViewModel.errorMessage.set("")
                baseActivity.showSpinner()
            },
            baseActivity::hideSpinner
        ) { throwable ->
            baseActivity.hideSpinner()
            baseActivity.showError(throwable, null)
            Logger.error(this, "Error in login: $throwable")
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no view references are held after the view is gone.
        binding = null
        super.onDestroyView()
    }
}
