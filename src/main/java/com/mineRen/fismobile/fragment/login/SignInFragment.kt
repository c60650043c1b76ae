/*
 * Runs the sign-in screen, which starts two request chains and reacts to their results.
 * startCredentialsLogin launches the user analysis on signInViewModel, and performSignIn launches
 * the MFA request on authViewModel; each button feeds one of these. The results come back through
 * three observers set up in onViewCreated (analyzeRequest, twoFaActionRequest, mfaRequest), which
 * may call performSignIn again or navigate to password, challenge, two-factor, change-password or
 * unable-to-proceed screens. Both view models are scoped to the activity, so userId, loginType,
 * mfaState and mfaToken outlive this view. The binding is only set between onCreateView and
 * onDestroyView.
 */
package com.mineRen.fismobile.fragment.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.api.model.isMissingRSAHeader
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestStatus
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import databinding.FragmentSignInBinding
import dialog.MessageDialog
import extensions.setMfaFlowResultListener
import extensions.toErrorMessage
import formatting.parseHtml
import helpers.isIdentityError
import helpers.isTwoFactorError
import helpers.showConfirmDialog
import java.security.InvalidAlgorithmParameterException
import androidx.core.content.ContextCompat
import backhandling.BackHandlingFragment as UnableToProceedFragment
import com.mineRen.fismobile.logging.logError
import navigation.ChangePasswordArgs
import navigation.NavigationArgumentKey
import signin.ResetQuestionsDirections
import twofa.TwoFaViewModel
import util.BiometricCryptoManager
import util.BiometricLoginCallback
import util.getBaseActivity
import util.getLoginActivity
import util.getLoginPreferences
import util.getSavedUsers
import util.getUserSettings
import com.mineRen.fismobile.util.navigate
import util.navigateByDirections
import util.openChallengeQuestions
import util.showStatusBar
import util.valueOrEmpty
import login.LoginViewModel
import android.text.Html

/**
 * Holds no state of its own beyond the binding; everything the flow needs across screens lives in
 * the two activity-scoped view models.
 */
class SignInFragment : Fragment() {

    /**
     * ViewModel the Fragment binds to.
     */
    private val signInViewModel: LoginViewModel by viewModels({ activity as ViewModelStoreOwner })

    /**
     * Scoped to the activity like signInViewModel, so the session, mfaState and mfaToken written
     * here are still there after navigation moves away from this fragment.
     */
    private val authViewModel: TwoFaViewModel by viewModels({ activity as ViewModelStoreOwner })

    /**
     * Binding instance.
     */
    private var binding: FragmentSignInBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When an MFA flow reports back with restartMfaFlow set to true, a fresh MFA request is
        // started with no biometric session copy and no follow-up destination; a missing flag
        // counts as false and does nothing.
        setMfaFlowResultListener { _, bundle ->
            val restartMfaFlow = bundle.getBoolean("restartMfaFlow", false)
            // Waits until the fragment is at least STARTED, so performSignIn, and any navigation
            // its result triggers, does not run while the fragment is stopped.
            lifecycleScope.launchWhenStarted {
                if (restartMfaFlow) {
                    performSignIn(false, null)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The view model is set on the binding for the layout's data binding, and the binding is
        // kept so click handlers and error handlers can reach the inputs until onDestroyView
        // clears it.
        return FragmentSignInBinding.inflate(inflater, container, false).also {
            it.viewModel = signInViewModel
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window.showStatusBar()

        // Runs each time the view is created, so the attempt count is reset to zero on every
        // return to this screen.
        binding?.let { binding ->

            signInViewModel.attemptCount = 0

            // Computed once here for the layout; tryBiometricLogin checks again at prompt time
            // because the sensor or key state can change in between.
            signInViewModel.biometricEnabled = isBiometricAvailable(getLoginActivity())

            //fall back to the first saved user ID
            val userId = signInViewModel.userId
            // Keeps an ID already typed, else takes the first saved ID, else an empty string; for
            // example, with no current value and a saved list of "a" and "b", the field becomes
            // "a".
            userId.set(userId.get() ?: getLoginPreferences().mIdList.firstOrNull() ?: "")

            // The saved-users button only gets a click handler when at least one user is saved;
            // otherwise tapping it does nothing.
            if (getSavedUsers().isNotEmpty()) {
                binding.savedUsersButton.setOnClickListener { performSignIn(true, null) }
            }

            // Null or empty both count as no user, so focus goes to the ID field only when there
            // is nothing to sign in with.
            if (signInViewModel.userId.get().isNullOrEmpty()) {
                binding.userIdInput.requestFocus()
            }

            // The plain sign-in, footer and next buttons all start the MFA request without copying
            // the stored session and with no follow-up destination.
            binding.signInButton.setOnClickListener { performSignIn(false, null) }
            binding.credentialsLoginButton.setOnClickListener { startCredentialsLogin() }
            binding.forgotPasswordButton.setOnClickListener { showForgotPasswordDialog() }
            // Biometric buttons, unlike the others, first copy the stored auth header and RSA data
            // into the two-factor session.
            binding.biometricSignInButton.setOnClickListener { performSignIn(true, null) }

            binding.footer.signInButton.setOnClickListener { performSignIn(false, null) }
            binding.footer.retryButton.setOnClickListener { performSignIn(false, null) }
            binding.footer.continueButton.setOnClickListener { performSignIn(false, null) }
            binding.footer.biometricButton.setOnClickListener { performSignIn(true, null) }

            binding.nextButton.setOnClickListener { performSignIn(false, null) }
        }

        // Starts the biometric prompt on its own as soon as the view is shown, if that user has
        // biometrics turned on and it is available. The prompt adds a fragment to the activity, so
        // it starts once the fragment manager that is creating this view is done.
        val username = signInViewModel.userId.get()
        // Only a non-null user ID with saved settings can trigger the automatic prompt;
        // getUserSettings returning null skips it.
        if (username != null) {
            getUserSettings(username, false)?.let { userSettings ->
                if (userSettings.useBiometric && isBiometricAvailable(getLoginActivity())) {
                    // The login type is set before the prompt is posted, so it is already
                    // BIOMETRIC_LOGIN when the prompt's callback runs.
                    signInViewModel.loginType = LoginViewModel.LoginType.BIOMETRIC_LOGIN
                    view.post { tryBiometricLogin() }
                }
            }
        }

        // Handles the result of analyzeUser, branching first on whether the server call succeeded
        // and then on the analysis status.
        signInViewModel.analyzeRequest.observeRequest(viewLifecycleOwner,
                onSuccess = { analyzeRequestState ->
                    analyzeRequestState?.let { data ->
                        if (data.isSuccessful) {
                            when (data.response.analyzeRequestStatus) {
                                // Asks the user to finish sign-up; what happens on each button is
                                // left to CompleteSignUpDialogListener.
                                AnalyzeRequestStatus.REDIRECT_COLLECT -> {
                                    showConfirmDialog(
                                            R.string.login_complete_sign_up_dialog_message,
                                            R.string.login_complete_sign_up_dialog_title,
                                            intArrayOf(R.string.cancel, R.string.ok),
                                            listener = CompleteSignUpDialogListener(this)
                                    )
                                }
                                // The spinner is hidden by hand before navigating, since this
                                // branch leaves the screen directly.
                                AnalyzeRequestStatus.RESET_QUESTIONS_RESET_PASSWORD -> {
                                    getBaseActivity().hideSpinner()

                                    signInViewModel.loginType = LoginViewModel.LoginType.RESET_QUESTIONS_RESET_PASSWORD

                                    // Passes the typed user ID and the stored RSA data on, so the
                                    // reset-questions screen can continue with the same identity.
                                    navigateByDirections(
                                            ResetQuestionsDirections(
                                                    userName = signInViewModel.userId.get(),
                                                    rsa = signInViewModel.rsaData.get(),
                                                    analyzeStatus = AnalyzeRequestStatus.RESET_QUESTIONS_RESET_PASSWORD
                                            )
                                    )
                                }
                                // Clears old navigation arguments first, so only the new
                                // ChangePasswordArgs reaches the change-password screen.
                                AnalyzeRequestStatus.SHOW_RESET_PASSWORD -> {
                                    //navigate to Reset password screen
                                    getBaseActivity().clearNavigationArguments()
                                    getBaseActivity()
                                            .navigationArguments()
                                            .put(
                                                    NavigationArgumentKey.CHANGE_PASSWORD,
                                                    ChangePasswordArgs()
                                            )
                                    // The twoFaActionRequest observer below handles the result; a
                                    // null user ID is sent as an empty string.
                                    authViewModel.loadTwoFaAction(signInViewModel.userId.get() ?: "", R.id.change_password_fragment)
                                }
                                AnalyzeRequestStatus.USER_LOCKED -> {
                                    // Prefers the server's message when toErrorMessage can turn it
                                    // into one, else falls back to the generic locked-account
                                    // text.
                                    val errorMessage = toErrorMessage(data.message) ?: getString(R.string.account_locked_message)
                                    navigate(
                                            R.id.unable_proceed_login_fragment,
                                            bundleOf(
                                                    "MESSAGE_KEY" to errorMessage,
                                                    "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                            )
                                    )
                                }
                                AnalyzeRequestStatus.SHOW_PASSWORD,
                                AnalyzeRequestStatus.SHOW_FAKE_PASSWORD -> {
                                    // When two-factor is required, the MFA request is started with
                                    // the stored session copied over, as for a biometric sign-in.
                                    if (data.response.twoFaRequired) {
                                        performSignIn(true, null)
                                        // When an SMS code is needed, any code entered earlier is
                                        // cleared so it does not carry into the new flow.
                                        if (data.response.isMfaOtpSmsNeeded) {
                                            authViewModel.mfaState.isSmsOtpNeeded.set(true)
                                            authViewModel.mfaState.otpCode.set("")
                                        } else {
                                            authViewModel.mfaState.isSmsOtpNeeded.set(false)
                                        }
                                    } else {
                                        // Without two-factor, the activity moves straight to the
                                        // password step with the user ID (empty if null) and the
                                        // remember flag.
                                        getLoginActivity().proceedToPassword(
                                                valueOrEmpty(signInViewModel.userId),
                                                signInViewModel.rememberUserId.get()
                                        )
                                    }
                                }
                                // Any status not listed above on a successful response throws and
                                // is not caught here.
                                AnalyzeRequestStatus.SHOW_CHAL_QUESTIONS -> openChallengeQuestions()
                                else -> throw IllegalArgumentException("Unexpected argument: ${data.response.analyzeRequestStatus}")
                            }
                        } else {
                            // A failed response still carries a status; only locked and password
                            // statuses are acted on, and here the SMS flags are left as they were.
                            when (data.response.analyzeRequestStatus) {
                                AnalyzeRequestStatus.USER_LOCKED -> {
                                    val errorMessage = toErrorMessage(data.message) ?: getString(R.string.account_locked_message)

                                    navigate(
                                            R.id.unable_proceed_login_fragment,
                                            bundleOf(
                                                    "MESSAGE_KEY" to errorMessage,
                                                    "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                            )
                                    )
                                }
                                AnalyzeRequestStatus.SHOW_PASSWORD,
                                AnalyzeRequestStatus.SHOW_FAKE_PASSWORD -> {
                                    // Same choice as in the successful branch: MFA when two-factor
                                    // is required, otherwise the password step.
                                    if (data.response.twoFaRequired) {
                                        performSignIn(true, null)
                                    } else {
                                        getLoginActivity().proceedToPassword(
                                                valueOrEmpty(signInViewModel.userId),
                                                signInViewModel.rememberUserId.get()
                                        )
                                    }
                                }
                                else -> {
                                    //Show an error message if the checks were run but failed
                                    signInViewModel.errorMessage.set(toErrorMessage(data.message) ?: getString(R.string.server_incorrect_response))
                                }
                            }
                        }
                    }
                },
                onStartLoading = {
                    signInViewModel.errorMessage.set("")
                    getBaseActivity().showSpinner()
                },
                onStopLoading = getBaseActivity()::hideSpinner,
                onException = { ex: ApiException? ->
                    getBaseActivity().hideSpinner()

                    var errorMessage: String? = null

                    ex?.errorResponse?.description?.let {
                        // Only the error description is used; without a response or description
                        // the message stays null and the generic text is shown.
                        errorMessage = toErrorMessage(it)
                    }

                    if (errorMessage == null) {
                        signInViewModel.errorMessage.set(getString(R.string.server_incorrect_response))
                    } else {
                        // Parses the message as HTML with paragraphs separated by a single line
                        // break; the non-null assertion holds because the null case was handled
                        // just above.
                        val spanned = parseHtml(errorMessage!!, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)

                        // A null or blank parse result falls through to showing the raw text.
                        if (spanned?.isBlank() == false) {
                            //Show html response instead of original message
                            signInViewModel.errorMessage.set(spanned)
                        } else {
                            //Server response isn't HTML, so replace a known message
                            //with a user-friendly one
                            errorMessage = if (errorMessage!!.contains("Invalid User ID")) {
                                getString(R.string.logon_invalid_user_id_desc)
                            } else {
                                errorMessage
                            }
                            signInViewModel.errorMessage.set(errorMessage)
                        }
                    }

                    logError(this@SignInFragment, "Error in login: $ex")
                }
        )

        // Handles the result of loadTwoFaAction, which is started from the reset-password analysis
        // status and from the forgot-password dialog.
        authViewModel.twoFaActionRequest.observeRequest(viewLifecycleOwner,
                onSuccess = { twoFaAction ->

                    signInViewModel.loginType = LoginViewModel.LoginType.PASSWORD_RECOVERY

                    when (twoFaAction) {
                        TwoFaAction.BLOCK -> {
                            // A blocked user gets the locked-out message and can only leave by a
                            // forced logout.
                            val message = getString(R.string.user_account_is_locked_out)

                            navigate(
                                    R.id.unable_proceed_login_fragment,
                                    bundleOf(
                                            "MESSAGE_KEY" to message,
                                            "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                    )
                            )
                        }
                        TwoFaAction.RESTRICT -> {
                            // A restricted user is sent to the contact screen with no arguments.
                            navigate(
                                    R.id.contact_us_login_fragment
                            )
                        }
                        TwoFaAction.NONE -> {
                            // With no two-factor action, verification falls back to challenge
                            // questions.
                            signInViewModel.setVerificationType(LoginViewModel.VerificationType.CHALLENGE)

                            navigate(
                                    R.id.challenge_fragment
                            )
                        }
                        else -> {

                            // Any other action marks verification as two-factor and starts the MFA
                            // request with Change Password as the next destination.
                            signInViewModel.setVerificationType(LoginViewModel.VerificationType.TWO_FA)

                            //request two-factor sign-in with Change Password as the next destination
                            performSignIn(false, R.id.change_password_fragment)
                        }
                    }
                },
                onStartLoading = {
                    signInViewModel.errorMessage.set("")
                    getBaseActivity().showSpinner()
                },
                onStopLoading = getBaseActivity()::hideSpinner,
                onException = { ex: ApiException? ->
                    logError(this@SignInFragment, "Error while updating user profile: $ex")

                    binding?.userIdInput!!.setText("")
                    binding?.passwordInput!!.setText("")

                    if (ex?.isIdentityError() == true) {
                        // An identity error shows the unable-to-proceed screen with no message
                        // key, unlike the other error branches.
                        navigate(
                                R.id.unable_proceed_login_fragment,
                                bundleOf(
                                        "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                )
                        )
                    } else if (ex?.isTwoFactorError() == true) {
                        val message = getString(R.string.user_account_is_locked_out)

                        navigate(
                                R.id.unable_proceed_login_fragment,
                                bundleOf(
                                        "MESSAGE_KEY" to message,
                                        "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                )
                        )
                    } else if (ex?.isMissingRSAHeader() == true) {
                        // A missing RSA header is reported as an unknown user, with TITLE_KEY set
                        // to false for the unable-to-proceed screen.
                        val message = getString(R.string.user_id_not_found_error)

                        navigate(
                                R.id.unable_proceed_login_fragment,
                                bundleOf(
                                        "MESSAGE_KEY" to message,
                                        "TITLE_KEY" to false,
                                        "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                )
                        )
                    } else {
                        // Errors outside the three known kinds go to the activity's general API
                        // error display.
                        getBaseActivity().showApiError(ex, null)
                    }
                }
        )

        // Handles the result of requestMfa, which every path through performSignIn ends in.
        authViewModel.mfaRequest.observeRequest(viewLifecycleOwner,
                onSuccess = {

                    signInViewModel.setVerificationType(LoginViewModel.VerificationType.CHALLENGE)
                    authViewModel.mfaToken = it?.token

                    if (authViewModel.mfaState.canVerify()) {
                        // Goes to the two-factor graph only when mfaState says verification is
                        // possible; otherwise the user cannot continue.
                        navigate(
                                R.id.two_fa_login_graph
                        )
                    } else {
                        val message = getString(R.string.mfa_error_for_registration_and_non_registration_code)

                        navigate(
                                R.id.unable_proceed_login_fragment,
                                bundleOf(
                                        "MESSAGE_KEY" to message,
                                        "BACK_BUTTON_ACTION" to UnableToProceedFragment.BackButtonAction.FORCE_LOGOUT
                                )
                        )
                    }
                },
                onStartLoading = {
                    getBaseActivity().showSpinner()
                },
                onStopLoading = getBaseActivity()::hideSpinner,
                onException = { ex: ApiException? ->
                    getBaseActivity().showApiError(ex, null)
                }
        )
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps the destroyed view; the handlers use binding?. to
        // allow for this.
        binding = null
        super.onDestroyView()
    }

    /**
     * Checks that biometrics can be used and a crypto object can be created.
     */
    private fun isBiometricAvailable(context: Context): Boolean {
        // Biometrics count as unavailable when the manager reports anything other than success or
        // the device is below API 23.
        if (BiometricManager.from(context).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        return try {
            // The crypto object is created only to prove the key works and is then thrown away;
            // any exception means unavailable.
            BiometricCryptoManager.createCryptoObject()
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Launches the biometric login process.
     */
    private fun tryBiometricLogin() {
        val context = getLoginActivity()
        // Checked again at prompt time, and the result is written back so the view model matches
        // what the prompt will do.
        val biometricAvailable = isBiometricAvailable(context)

        // Clears the stored session before authenticating.
        signInViewModel.sessionRepository.userSession.clear(true)
        signInViewModel.biometricEnabled = biometricAvailable

        if (biometricAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activity = getLoginActivity()

                val cryptoObject = try {
                    // A second crypto object is created here; this one is the one bound to the
                    // prompt.
                    BiometricCryptoManager.createCryptoObject()
                } catch (ex: Exception) {
                    val errorMessageId: Int
                    var titleMessageId: Int? = R.string.biometric_error

                    // A permanently invalidated key and an invalid key parameter each get their
                    // own message under the biometric error title; any other exception gets a
                    // generic message with no title.
                    when (ex) {
                        is KeyPermanentlyInvalidatedException -> errorMessageId =
                            R.string.biometric_error_key_permanently_invalidated
                        is InvalidAlgorithmParameterException -> errorMessageId =
                            R.string.biometric_error_key_invalidated
                        else -> {
                            errorMessageId = R.string.biometric_error_unknown
                            titleMessageId = null
                        }
                    }

                    val errorMessage = activity.getString(errorMessageId)
                    val errorTitle = if (titleMessageId != null) activity.getString(titleMessageId) else null

                    activity.showDialog(
                        MessageDialog.newInstance(
                            errorMessage,
                            errorTitle,
                            activity.getString(R.string.ok)
                        ),
                            true)

                    // Leaves without showing a prompt, so the user stays on the form after closing
                    // the dialog.
                    return
                }

                // BiometricPrompt calls BiometricLoginCallback on the main thread, so no thread is
                // left behind by an attempt.
                val executor = ContextCompat.getMainExecutor(activity)
                // The callback gets the sign-in view model and handles the prompt's results.
                val authenticationCallback = BiometricLoginCallback(signInViewModel)
                val biometricPrompt = BiometricPrompt(activity, executor, authenticationCallback)

                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(activity.getString(R.string.biometrics_sign_in))
                    .setDescription(activity.getString(R.string.biometrics_confirm_fingerprint))
                    .setNegativeButtonText(activity.getString(R.string.cancel))
                    .build()

                // Authentication is tied to the crypto object, so a key that fails after the
                // checks above is reported through the callback.
                biometricPrompt.authenticate(promptInfo, cryptoObject)
            }
        }
    }

    /**
     * Starts the two-factor request for the current user, optionally copying the stored session first.
     */
    private fun performSignIn(useBiometric: Boolean, navigateToAction: Int?) {
        // Copies the sign-in session into the two-factor session; the auth header is written as
        // both the access token and the auth header, and null values become empty strings.
        if (useBiometric) {
            //Copy the current authorization data to the two-factor session
            val authHeader = signInViewModel.sessionRepository.userSession.authHeader ?: ""
            val rsa = signInViewModel.sessionRepository.userSession.rsa ?: ""
            val session = authViewModel.sessionRepository.userSession
            session.accessToken = authHeader
            session.authHeader = authHeader
            session.rsa = rsa
        }

        val userId = signInViewModel.userId.get() ?: ""
        // Launched in the view model's scope, so the request keeps running if this view is
        // destroyed; its result goes to the mfaRequest observer.
        authViewModel.mfaRequest.launch(authViewModel.viewModelScope) {
            authViewModel.requestMfa(userId, navigateToAction)
        }
    }

    /**
     * Starts the credentials login flow.
     */
    private fun startCredentialsLogin() {
        // Starts from a cleared session and empty navigation arguments, so nothing from an earlier
        // flow leaks into the analysis.
        signInViewModel.sessionRepository.userSession.clear(true)
        getBaseActivity().clearNavigationArguments()

        signInViewModel.loginType = LoginViewModel.LoginType.CREDENTIALS_LOGIN

        // The result goes to the analyzeRequest observer in onViewCreated.
        signInViewModel.analyzeRequest.launch(signInViewModel.viewModelScope) {
            signInViewModel.analyzeUser()
        }
    }

    /**
     * Asks the user to confirm password recovery.
     */
    private fun showForgotPasswordDialog() {
        // Shows the text currently in the ID field, which may differ from the view model's value
        // if data binding has not synced it yet.
        val message = getString(R.string.forgot_password_confirmation_check, binding?.userIdInput!!.text)
        val title = R.string.forgot_password
        // Button order fixes the result indexes: 0 for No and 1 for Proceed, which the listener
        // checks below.
        val buttons = intArrayOf(R.string.no, R.string.proceed)

        val listener: (Int) -> Unit = { result ->
            if (result == 1) {
                signInViewModel.loginType = LoginViewModel.LoginType.PASSWORD_RECOVERY

                getBaseActivity().clearNavigationArguments()

                signInViewModel.sessionRepository.userSession.clear(true)

                // Without a user ID no request is sent and an error asks the user to enter one.
                if (signInViewModel.userId.get().isNullOrEmpty()) {
                    signInViewModel.errorMessage.set(getString(R.string.forgot_password_login_required))
                } else {
                    // The twoFaActionRequest observer then either blocks, restricts, falls back to
                    // challenge questions, or runs MFA with Change Password as the destination.
                    getBaseActivity().navigationArguments().put(NavigationArgumentKey.CHANGE_PASSWORD, ChangePasswordArgs())
                    authViewModel.loadTwoFaAction(signInViewModel.userId.get() ?: "", R.id.change_password_fragment)
                }
            } else {
                binding?.userIdInput!!.setText("")
                binding?.passwordInput!!.setText("")
            }
        }

        val context = requireContext()
        // Mapping keeps the array order, so button text positions still match the result indexes
        // the listener checks.
        val buttonTexts = buttons.map { context.getString(it) }.toTypedArray()

        // The dialog can be cancelled and closes on any button press.
        getBaseActivity().showDialog(
            MessageDialog.newInstance(
                message,
                context.getString(title),
                *buttonTexts,
                cancelable = true,
                dismissOnClick = true,
                listener = listener
            ),
            true
        )
    }
}
