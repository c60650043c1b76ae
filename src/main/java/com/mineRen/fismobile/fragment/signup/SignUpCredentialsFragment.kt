/*
 * Collects the username, password, security question and answer for sign-up and binds each input
 * to a field of the user held by the shared sign-up view model. The continue button is enabled
 * only while that user's isValid() returns true, rechecked on the main handler after every edit.
 * Tapping continue starts createUserJob, whose observer toggles the activity spinner, navigates to
 * the questions screen on success and routes errors. The binding lives from onCreateView until
 * onDestroyView.
 */
package com.mineRen.fismobile.fragment.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import databinding.FragmentSignUpCredentialsBinding
import dialog.showMessage
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.util.baseActivity
import util.bindTo
import util.mainHandler
import com.mineRen.fismobile.util.navigate
import viewmodel.SignUpUser
import viewmodel.SignUpViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import errors.ApiErrorIds

class SignUpCredentialsFragment : Fragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Nullable so it can be cleared when the view is destroyed; every later access goes through
     * binding?, so a callback running after that does nothing.
     */
    private var binding: FragmentSignUpCredentialsBinding? = null

    // Shared with the other sign-up screens through the sign-up graph's back stack entry
    private val viewModel: SignUpViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.sign_up_graph) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentSignUpCredentialsBinding.inflate(inflater, container, false).also {
            // Hands the shared user to the layout binding before the view is returned.
            it.setUser(viewModel.user)
        }.also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.continueBtn?.setOnClickListener {
            // Only starts the job; its outcome is handled by the observer registered below.
            viewModel.createUserJob.start()
        }

        val user: SignUpUser = viewModel.user

        // Each input is bound to the matching field of the same user object the layout received.
        binding?.usernameInp?.let {
            user.username.bindTo(it)
        }

        binding?.passwordInp?.let {
            user.password.bindTo(it)
        }

        binding?.securityQuestionInp?.let {
            user.securityQuestion.bindTo(it)
        }

        binding?.securityAnswerInp?.let {
            user.securityAnswer.bindTo(it)
        }

        // Sets the button state once up front, so values already held by the shared user can
        // enable continue without any typing.
        viewModel.user.run {
            mainHandler.post {
                binding?.continueBtn?.isEnabled = isValid()
            }
        }

        listOf(
            binding?.usernameInp,
            binding?.passwordInp,
            binding?.securityQuestionInp,
            binding?.securityAnswerInp
        ).forEach {
            // One watcher per input; only afterTextChanged does work, and it re-evaluates the
            // whole user, not just the edited field.
            it?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    with(viewModel.user) {
                        mainHandler.post {
                            binding?.continueBtn?.isEnabled = isValid()
                        }
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit
            })
        }

        // A result carrying error id USER_EXISTS shows the user-exists message. Every other error,
        // including a null one, goes to the activity's general handler.
        viewModel.createUserJob.observe(
            lifecycleOwner = viewLifecycleOwner,
            onSuccess = {
                navigate(R.id.sign_up_questions_fragment)
            },
            onLoading = baseActivity()::showSpinner,
            onFinish = baseActivity()::hideSpinner,
            onError = {
                Logger.log(
                    this,
                    "Error creating user: $it"
                )

                if (it?.errorResponse?.id == ApiErrorIds.USER_EXISTS)
                    showMessage(
                        R.string.sign_up_user_exists_error
                    )
                else baseActivity().handleError(
                    it,
                    null
                )
            }
        )
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }
}
