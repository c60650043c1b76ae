/*
 * Shows the bank account form for direct deposit withdrawals, masks the account and routing fields
 * while they are not focused, and links each field to a value in the withdrawal view state. The
 * three view models are created lazily: the form one in a store that depends on the current graph,
 * the profile one on the activity, and the withdrawal one from the profile one's parameters. The
 * back callback is created in onCreate, attached in onCreateView to the view's lifecycle and
 * removed in onDestroyView, when the binding is dropped too. A saved profile either completes the
 * onboarding step or switches the reimbursement method to direct deposit and navigates away.
 */
package com.mineRen.fismobile.fragment.profile

import analytics.Analytics
import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.ViewModelStoreOwner
import base.OnboardingStepFragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import databinding.FormWithdrawalAccountBinding
import dialogs.Dialogs
import extensions.labelRes
import extensions.needsBankAccountValidation
import feature.Feature
import com.mineRen.fismobile.logging.logError
import androidx.navigation.fragment.NavHostFragment
import com.mineRen.fismobile.onboarding.OnboardingStep
import owners.FragmentStoreOwnerProducer
import org.koin.core.parameter.parametersOf
import utils.AccountNumberMask
import utils.BindableValue
import utils.currentGraphId
import extensions.isInBackStack
import util.navController
import extensions.popBackStackTo
import extensions.requireBaseActivity
import utils.setVisibleOrGone
import profile.ProfileViewModel
import viewmodel.ReimbursementViewModel
import viewmodel.WithdrawalAccountViewModel

/**
 * Bank account form for direct deposit withdrawals, used both from the profile and in the
 * onboarding flow.
 */
class ProfileWithdrawalAccountFragment : OnboardingStepFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every access uses safe calls, so a
     * call outside that window does nothing.
     */
    private var binding: FormWithdrawalAccountBinding? = null
    /**
     * Created once per fragment instance but attached again for each new view, so the same object
     * is reused after view recreation.
     */
    private var backCallback: OnBackPressedCallback? = null
    private val formViewModel: ReimbursementViewModel by lazy {
        // Checked only on the first access of the lazy property, so the store is fixed for the
        // rest of the fragment's life.
        val isOnboarding = currentGraphId() == R.id.onboarding_graph
        // Inside the onboarding graph the view model is shared through the graph's back stack entry
        val owner: () -> ViewModelStoreOwner =
            if (isOnboarding) {
                { NavHostFragment.findNavController(this).getBackStackEntry(R.id.onboarding_graph) }
            } else {
                // Outside onboarding the view model is kept in a store produced for this fragment
                // instead of a graph entry.
                FragmentStoreOwnerProducer(this)
            }
        getViewModel<ReimbursementViewModel>(ownerProducer = owner)
    }
    private val accountViewModel: ProfileViewModel by lazy {
        // Scoped to the activity, so every fragment of the activity that asks for this view model
        // the same way gets the same instance and its profileUpdate data.
        getViewModel<ProfileViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }
    private val withdrawalViewModel: WithdrawalAccountViewModel by lazy {
        getViewModel<WithdrawalAccountViewModel> {
            // Reading withdrawalParams forces accountViewModel to be created before this view
            // model.
            parametersOf(accountViewModel.withdrawalParams)
        }
    }

    /**
     * Sets up the view's state.
     */
    override fun setUpView() {
        onboardingNavigator().startStep(OnboardingStep.SwitchToDirectDeposit, navController)
        binding?.header?.setTitle(getString(R.string.onboarding_direct_deposit_title))
        binding?.header?.setSubtitle(getString(R.string.onboarding_direct_deposit_subtitle))

        // Hides the example account information view.
        binding?.root?.findViewById<View>(R.id.example_account_information)
            ?.setVisibleOrGone(false)

        // Skipping hands control to the onboarding navigator without saving the form.
        binding?.buttonSkip?.let {
            it.setVisible(true)
            it.setOnClickListener {
                onboardingNavigator().skipSwitchToDirectDeposit(navController)
            }
        }
        binding?.buttonSubmit?.setText(getString(R.string.submit))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from creation; on back it first removes itself so later back presses fall
        // through to other handlers, then pops to the reimbursement method selector and keeps that
        // destination on the stack.
        backCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    remove()
                    NavHostFragment
                        .findNavController(this@ProfileWithdrawalAccountFragment)
                        .popBackStack(R.id.fragment_reimbursement_method_selector, false)
                }
            }

        // Tracked in onCreate, so it is sent once per fragment instance, not again when the view
        // is recreated.
        Analytics.track(requireBaseActivity().getTracker(), AnalyticsEvent.WITHDRAWAL_ACCOUNT_SCREEN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when this view is
        // destroyed.
        backCallback?.let {
            requireBaseActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }
        // Inflated without attaching to the container; the fragment's view is returned to the
        // framework instead.
        return FormWithdrawalAccountBinding.inflate(inflater, container, false).apply {
            binding = this

            this.form = withdrawalViewModel.viewState
            this.viewModel = accountViewModel
        }.root
    }

    override fun onDestroyView() {
        backCallback?.remove()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Maps each type's label text to the type; if both labels resolved to the same string,
        // mapOf would keep only the later pair, SAVINGS.
        binding?.accountTypeSection?.accountType?.apply {
            val accountTypeToTextMap: Map<String, AccountType> =
                mapOf(
                    with(AccountType.CHECKING) { getString(labelRes()) to this },
                    with(AccountType.SAVINGS) { getString(labelRes()) to this }
                )
            this.setValue(accountTypeToTextMap)
        }

        // listOfNotNull skips fields missing from the binding, so the masking only touches views
        // that exist.
        listOfNotNull(
            binding?.fields?.accountAccountNumber,
            binding?.fields?.accountRoutingNumber,
            binding?.fields?.reenteredAccountNumber,
            binding?.fields?.reenteredRoutingNumber
        ).forEach {
            it.transformationMethod = AccountNumberMask.INSTANCE
            // Numbers are readable only while the field is being edited
            it.setOnFocusChangeListener { _, hasFocus ->
                it.transformationMethod = if (hasFocus) null else AccountNumberMask.INSTANCE
            }
        }

        // Links each view-state value to its field; the field binding may be null, since each is
        // read through safe calls.
        with(withdrawalViewModel.viewState) {
            BindableValue.bind(bankName, binding?.fields?.bankName)
            BindableValue.bind(account, binding?.fields?.accountAccountNumber)
            BindableValue.bind(routing, binding?.fields?.accountRoutingNumber)
            BindableValue.bind(reenteredAccount, binding?.fields?.reenteredAccountNumber)
            BindableValue.bind(reenteredRouting, binding?.fields?.reenteredRoutingNumber)
        }

        // The save observer is registered only when hasNoWithdrawalRequest returns false; it gets
        // the result handler, the activity spinner show and hide calls and the error handler.
        if (!hasNoWithdrawalRequest()) {
            accountViewModel.profileUpdate.observe(
                viewLifecycleOwner,
                this::onWithdrawalAccountSaved,
                requireBaseActivity()::showSpinner,
                requireBaseActivity()::hideSpinner,
                this::onApiError
            )
        }

        binding?.header?.setOnHelpExpanded {
            Analytics.track(
                requireBaseActivity().getTracker(),
                AnalyticsEvent.WITHDRAWAL_ACCOUNT_HELP
            )
        }
    }

    override fun observeProfile() {
        accountViewModel.profileUpdate.observe(
            viewLifecycleOwner,
            this::onProfileChange,
            requireBaseActivity()::showSpinner,
            requireBaseActivity()::hideSpinner,
            this::onApiError
        )
    }

    /**
     * Moves the onboarding flow forward once the profile has been saved.
     */
    private fun onProfileChange(profileResult: ProfileUser?) {
        // A null result is ignored; only a saved profile completes the onboarding step.
        if (profileResult != null) {
            onboardingNavigator().completeStep(navController)
        }
    }

    /**
     * Switches the reimbursement method to direct deposit once the account has been saved and
     * either asks for the bank account validation or leaves the form.
     */
    private fun onWithdrawalAccountSaved(user: ProfileUser?) {
        if (user != null) {
            // In onboarding this form belongs to the graph-scoped view model, so other fragments
            // in that graph see the new method.
            formViewModel.form.apply {
                reimbursementMethod = ReimbursementMethod.DIRECT_DEPOSIT
                notifyPropertyChanged(39)
            }
            // Three outcomes: the validation dialog, whose action pops back to home, when the
            // feature is on and the user needs validation; otherwise a pop to the edit profile
            // screen if it is on the back stack, keeping it; otherwise a pop to home.
            if (accountViewModel.features.isEnabled(Feature.DirectDepositBankAccountValidation) &&
                user.needsBankAccountValidation()
            ) {
                requireBaseActivity().showDialog(
                    Dialogs.bankAccountValidationDialog(requireContext()) {
                        popBackStackTo(R.id.home_fragment, this, false)
                    },
                    true
                )
            } else if (isInBackStack(R.id.edit_profile_fragment)) {
                NavHostFragment.findNavController(this).popBackStack(R.id.edit_profile_fragment, false)
            } else {
                popBackStackTo(R.id.home_fragment, this, false)
            }
        }
    }

    /** Handles API result errors */
    private fun onApiError(exception: ApiException) {
        // The error is shown to the user first and then logged with the exception's string form.
        requireBaseActivity().showError(exception, null)
        logError(
            "Error during updating an employee profile: $exception"
        )
    }
}
