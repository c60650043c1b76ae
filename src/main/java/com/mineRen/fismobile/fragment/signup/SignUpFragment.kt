package com.mineRen.fismobile.fragment.signup

import backhandling.BackHandlingFragment as UnableToRegisterFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import args.SignUpFragmentArgs
import args.SignUpKeyListener
import databinding.FragmentSignUpBinding
import extensions.isMfaAvailable
import com.mineRen.fismobile.logging.logError
import results.setRestartMfaListener
import util.bind
import com.mineRen.fismobile.util.navigate
import util.navigateWithOptions
import extensions.requireBaseActivity
import util.setTransparentStatusBar
import viewmodel.ContactStep
import viewmodel.EmployeeSearchResult
import viewmodel.SearchMode
import viewmodel.SignUpViewModel

/**
 * Initial screen for user registration.
 *
 * This fragment collects the basic information required to identify the user
 * within the system, such as Employer ID, Employee ID, and phone number.
 * It acts as the first step in the sign-up flow.
 */
class SignUpFragment : Fragment() {

    /**
     * The view model is scoped to the sign_up_graph back stack entry, so every fragment in that
     * graph shares one instance and its state. Creation is deferred because findNavController only
     * works once the fragment is attached to a NavHost.
     */
    private val viewModelDelegate = lazy {
        val navController = findNavController()
        val backStackEntry = navController.getBackStackEntry(R.id.sign_up_graph)
        createViewModelLazy(
            viewModelClass = SignUpViewModel::class,
            storeProducer = { backStackEntry.viewModelStore }
        ).value
    }
    private val viewModel by viewModelDelegate
    private val navArgsDelegate = navArgs<SignUpFragmentArgs>()
    private var binding: FragmentSignUpBinding? = null

    // Re-evaluates the submit button whenever the checkbox changes.
    private val checkedListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        updateSubmitButtonState()
    }

    /**
     * Called when the view previously created by onCreateView has been detached from the fragment.
     *
     * This method clears the binding reference to prevent memory leaks from the Fragment View lifecycle.
     */
    override fun onDestroyView() {
        // The view reference is dropped before the base class finishes tearing down the view.
        binding = null
        super.onDestroyView()
    }

    /**
     * Updates the enabled state of the submit button based on input validity and the required fields.
     */
    internal fun updateSubmitButtonState() {
        val state = viewModel.state

        val isBasicValid = state.employerIdInput.isValid() &&
                state.employeeIdInput.isValid() &&
                state.phoneInput.isValid()

        // When the terms checkbox is unchecked, the account field is ignored. When it is checked,
        // the account must also be valid. For example, unchecked with an empty account is enabled
        // if the three basic fields are valid, while checked with an invalid account is disabled.
        val isEnabled = isBasicValid &&
                (binding?.termsCheckBox?.isChecked != true || state.accountInput.isValid())

        binding?.submitButton?.isEnabled = isEnabled
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every time the view is created, including on return from the back stack, all shared
        // sign-up state is wiped. Earlier input and contact data from a previous search never
        // pre-fill this screen.
        val state = viewModel.state.apply {
            employerIdInput.text.set(null)
            employeeIdInput.text.set(null)
            phoneInput.text.set(null)
            isSearching.set(false)
            accountInput.text.set(null)
            selectedEmployer.set(null)
            employerId.text.set(null)
            isRegistered.set(false)
            contactType.set(emptyList())
            mfaCode.text.set(null)
            employeeId.text.set(null)
            birthDate.text.set(null)
            employerIdQuery.text.set(null)
            employeeIdQuery.text.set(null)
            lastName.text.set(null)
            contactState.apply {
                primaryStep = ContactStep.NONE
                secondaryStep = ContactStep.NONE
                email.set(null)
                verificationCode.set(null)
                contactSelection.set(emptyList())
                resendTimer.setSeconds(0)
                phoneNumber.set(null)
                maskedEmail = ""
                maskedPhone = ""
                isSmsOnly.set(false)
                isEditable.set(false)
            }
        }
        binding = FragmentSignUpBinding.inflate(inflater, container, false).apply {
            this.state = state
            this.checkedListener = this@SignUpFragment.checkedListener
        }

        // binding was just assigned above, so it is non-null here.
        return binding!!.root
    }

    /**
     * Called immediately after onCreateView has returned, but before any saved state has been restored in to the view.
     *
     * @param view The View returned by onCreateView.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window.setTransparentStatusBar()

        // When an employer id arrives as a navigation argument, the query fields are pre-filled
        // and the user is sent straight to the questions screen, once: the argument is then taken
        // out, so coming back here stays. A missing employee id becomes an empty string.
        val employerIdArg = navArgsDelegate.value.employerId
        if (!employerIdArg.isNullOrEmpty() && arguments?.containsKey("employerId") == true) {
            arguments?.remove("employerId")
            val state = viewModel.state
            state.employerIdQuery.text.set(employerIdArg)
            state.employeeIdQuery.text.set(navArgsDelegate.value.employeeId ?: "")
            navigate(R.id.sign_up_questions_fragment)
        }

        binding?.submitButton?.setOnClickListener {
            viewModel.searchEmployee()
        }

        val state = viewModel.state

        binding?.employerIdInput?.let { state.employerIdInput.bind(it) }
        binding?.employeeIdInput?.let { state.employeeIdInput.bind(it) }
        binding?.phoneInput?.apply {
            // Only digits and hyphens can be typed.
            keyListener = DigitsKeyListener.getInstance("1234567890-")
            state.phoneInput.bind(this)
        }
        binding?.accountInput?.apply {
            keyListener = DigitsKeyListener.getInstance("1234567890-")
            state.accountInput.bind(this)
        }

        binding?.searchButton?.setOnClickListener {
            navigate(R.id.sign_up_employee_fragment)
        }
        binding?.accountInput?.setOnKeyListener(
            SignUpKeyListener(fragment = this)
        )

        // This sets the button state before the user types anything.
        updateSubmitButtonState()

        val editTexts = listOfNotNull(
            binding?.employerIdInput,
            binding?.employeeIdInput,
            binding?.phoneInput,
            binding?.accountInput,
        )
        // Any edit to the four fields re-checks whether submit should be enabled.
        editTexts.forEach { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButtonState()
                }
            })
        }

        viewModel.employeeSearch.observe(
            viewLifecycleOwner,
            onSuccess = { result: EmployeeSearchResult? ->
                val response = result?.response
                viewModel.searchMode = result?.searchMode ?: SearchMode.PRIMARY

                if (response != null) {
                    val state = viewModel.state
                    state.apply {
                        // Email and contact selection are cleared first, so contact data from an
                        // earlier search does not survive into this result.
                        employerId.text.set(response.employerId)
                        employeeId.text.set(response.employeeId)
                        contactState.apply {
                            email.set("")
                            contactSelection.set(emptyList())
                        }
                    }
                    // This is the default destination, replaced only when contact info is present
                    // and MFA is available.
                    var nextId = R.id.unable_to_register_fragment
                    if (response.hasContactInfo) {
                        viewModel.state.contactState.apply {
                            isSmsOnly.set(response.empeOtpViaSMSOnly)
                            email.set(response.email)
                            // Mobile comes before phone, and null or blank entries are dropped. A
                            // mobile number with a blank phone yields a one-item list.
                            contactSelection.set(
                                listOfNotNull(
                                    response.mobileNumber,
                                    response.phone
                                ).filterNot { it.isBlank() }
                            )
                        }
                        // When MFA is unavailable, this goes to the unable-to-register screen with
                        // an error message and a close action. It returns early so the plain
                        // navigate below is skipped.
                        nextId = if (response.isMfaAvailable()) {
                            R.id.sign_up_verification_fragment
                        } else {
                            val arguments = bundleOf(
                                "MESSAGE_KEY" to getString(R.string.mfa_error_for_registration_and_non_registration_code),
                                "BACK_BUTTON_ACTION" to UnableToRegisterFragment.BackButtonAction.CLOSE_FRAGMENT
                            )
                            navigate(nextId, arguments = arguments)
                            return@observe
                        }
                        navigate(nextId)
                    } else {
                        // This branch runs when the response has no contact info. State is reset
                        // before choosing where to go.
                        viewModel.state.reset()
                        when (viewModel.searchMode) {
                            SearchMode.PRIMARY -> {
                                // If both ids came back, the user is sent to the
                                // unable-to-register screen with an error message. If either is
                                // missing, the user goes back to the employee search screen.
                                if (!response.employerId.isNullOrBlank() && !response.employeeId.isNullOrBlank()) {
                                    if (!response.hasContactInfo) {
                                        val arguments = bundleOf(
                                            "MESSAGE_KEY" to getString(R.string.mfa_error_for_registration_and_non_registration_code),
                                            "BACK_BUTTON_ACTION" to UnableToRegisterFragment.BackButtonAction.CLOSE_FRAGMENT
                                        )
                                        navigate(
                                            destinationId = nextId,
                                            arguments = arguments,
                                        )
                                    } else {
                                        state.employeeId.text.set(response.employeeId)
                                        state.employerId.text.set(response.employerId)
                                        state.mfaCode.text.set("")
                                        nextId = R.id.sign_up_credentials_fragment
                                        navigate(destinationId = nextId)
                                    }

                                } else {
                                    navigate(R.id.sign_up_employee_fragment)
                                }
                            }

                            // The employee search screen is popped inclusively, so going back from
                            // the unable-to-register screen skips it.
                            SearchMode.MODIFIED -> {
                                navigateWithOptions(R.id.unable_to_register_fragment, null) {
                                    popUpTo(R.id.sign_up_employee_fragment) { inclusive = true }
                                }
                            }

                        }
                    }
                } else {
                    // A null result or response clears state and sends the user to employee
                    // search.
                    viewModel.state.reset()
                    navigate(R.id.sign_up_employee_fragment)
                }
            },
            onLoading = requireBaseActivity()::showSpinner,
            onFinish = requireBaseActivity()::hideSpinner,
            onError = { e ->
                requireBaseActivity().showError(e, null)
                logError("Error searching employee: $e")
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is registered in onCreate rather than on the view, so it persists across
        // view recreation. A missing flag is read as false.
        setRestartMfaListener(fragment = this) { _, bundle ->
            val restart = bundle.getBoolean("restartMfaFlow", false)
            // The restart is deferred until the fragment is resumed, so it runs against an active
            // navigation state.
            lifecycleScope.launchWhenResumed {
                if (restart) {
                    val backStackEntry = findNavController().getBackStackEntry(R.id.sign_up_graph)
                    viewModel.restartMfa(backStackEntry)
                }
            }
        }
    }

}
