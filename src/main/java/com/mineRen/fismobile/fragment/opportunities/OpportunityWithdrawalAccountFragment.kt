/*
 * Shows a direct-deposit withdrawal account form, inflated with data binding and backed by a view
 * model taken from the host activity. Setup fills labels, the account type choices and the input
 * behavior, then observes two view model streams: the initial user load and the outcome of an
 * update. The load observer turns the profile into form state and copies each value into its
 * input. The update observer either shows a dialog or navigates back. Both streams toggle the
 * activity's spinner and send failures to handlers that show the error and log it.
 */
package com.mineRen.fismobile.fragment.opportunities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import databinding.FormWithdrawalAccountBinding
import dialogs.updateDirectDepositDialog
import extensions.getLabel
import extensions.isEligible
import feature.Feature
import form.WithdrawalAccountForm
import logging.debug
import util.FormField
import util.InputTransformationMethod
import com.mineRen.fismobile.util.baseActivity
import extensions.navigateBack
import util.setupText
import viewmodel.WithdrawalAccountViewModel

/**
 * Form for entering the withdrawal account used for direct deposit
 */
class OpportunityWithdrawalAccountFragment : Fragment() {

    // Shared with the hosting activity
    private val viewModel: WithdrawalAccountViewModel by lazy {
        // The activity is the store owner, so this instance is shared with anything else in the
        // activity that asks for the same type. Being lazy, it is first resolved in onCreateView,
        // which needs the fragment to be attached at that point.
        getViewModel<WithdrawalAccountViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    /**
     * Holds a value only between onCreateView and onDestroyView, which is why every later access
     * is null-safe.
     */
    private var binding: FormWithdrawalAccountBinding? = null

    // Lifecycle handlers

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DataBindingUtil.inflate<FormWithdrawalAccountBinding>(
        inflater, R.layout.form_withdrawal_account, container, false)
        .also {
            binding = it
            // Hands the view model to the layout before the root view is returned, so layout
            // expressions can read it from the first bind.
            it.viewModel = viewModel
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Populate the layout
        binding?.titledLayout?.run {
            setTitle(getString(R.string.direct_deposit_title))
            setSubtitle(getString(R.string.direct_deposit_subtitle))
        }
        binding?.headerText?.setupText()

        // Populate account type options
        binding?.accountTypeSection?.accountTypeRadio?.setValue(
            listOf(
                getString(AccountType.CHECKING.getLabel()) to AccountType.CHECKING,
                getString(AccountType.SAVINGS.getLabel()) to AccountType.SAVINGS
            )
        )

        // Clear hints and set up the account inputs
        binding?.bankDetails?.run {
            accountNameInput.hint = null
            // Both routing number fields and both account number fields get the same hint removal,
            // transformation and focus behavior.
            listOf(
                routingNumberInput,
                routingNumberConfirmInput,
                accountNumberInput,
                accountNumberConfirmInput
            ).forEach {
                // Any input that resolves to null is skipped rather than failing.
                it?.run {
                    hint = null
                    transformationMethod = InputTransformationMethod
                    // Selecting all text on focus means typing replaces the current value instead
                    // of appending to it.
                    onFocusChangeListener =
                        View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) selectAll() }
                }
            }
        }

        // Observe initial load
        viewModel.userLoad.observe(
            viewLifecycleOwner,
            UserLoadObserver(),
            baseActivity()::showSpinner,
            baseActivity()::hideSpinner,
            UserLoadErrorHandler()
        )

        // Process responses from updates
        viewModel.userUpdate.observe(
            viewLifecycleOwner,
            UserUpdateObserver(),
            baseActivity()::showSpinner,
            baseActivity()::hideSpinner,
            UserUpdateErrorHandler()
        )
    }

    override fun onDestroyView() {
        // Avoid leaking the view
        binding = null
        // The binding is dropped before super so no view reference stays reachable once the view
        // is torn down.
        super.onDestroyView()
    }

    /**
     * Binds the loaded user's account details to the form inputs
     */
    private inner class UserLoadObserver : (ProfileUser?) -> Unit {
        override fun invoke(user: ProfileUser?) {
            // A null user is ignored, and the form keeps whatever it showed before.
            user?.let {
                val formState = WithdrawalAccountForm.from(it)
                binding?.form = formState
                // Forces the new form state into the views now, rather than on the next frame,
                // before the inputs are filled explicitly below.
                binding?.executePendingBindings()
                // Fill in inputs with their defaults
                FormField.maskedTo(formState.accountName, binding?.bankDetails?.accountNameInput)
                FormField.maskedTo(formState.routingNumber, binding?.bankDetails?.routingNumberInput)
                FormField.maskedTo(formState.routingNumberConfirm, binding?.bankDetails?.routingNumberConfirmInput)
                FormField.maskedTo(formState.accountNumber, binding?.bankDetails?.accountNumberInput)
                FormField.maskedTo(formState.accountNumberConfirm, binding?.bankDetails?.accountNumberConfirmInput)
            }
        }
    }

    /**
     * Show error and log exceptions
     */
    private inner class UserLoadErrorHandler : Function1<ApiException?, Unit> {
        override fun invoke(apiException: ApiException?) {
            baseActivity().showError(apiException, null)
            // Only logs the exception's string form, which reads "null" when no exception was
            // passed.
            this@OpportunityWithdrawalAccountFragment.debug("Error loading user: $apiException")
        }
    }

    /**
     * Shows the direct deposit dialog when allowed, otherwise navigates back
     */
    private inner class UserUpdateObserver : (ProfileUser?) -> Unit {
        override fun invoke(user: ProfileUser?) {
            user?.let {
                // The dialog needs both the feature flag and the user's eligibility. If either
                // check fails, the screen closes at once.
                if (viewModel.features.isEnabled(Feature.UpdateDirectDepositInfo) && it.isEligible) {
                    val hostActivity = baseActivity()
                    // Navigating back is left to the dialog's callback, so the screen stays open
                    // until the dialog invokes it.
                    val dialog = updateDirectDepositDialog(requireContext()) { navigateBack() }
                    hostActivity.showDialog(dialog, true)
                } else navigateBack()
            }
        }
    }

    /**
     * Show error and log exceptions
     */
    private inner class UserUpdateErrorHandler : Function1<ApiException?, Unit> {
        override fun invoke(apiException: ApiException?) {
            baseActivity().showError(apiException, null)
            // Same handling as a load failure, but the log message marks the update path.
            this@OpportunityWithdrawalAccountFragment.debug("Error during updating an employee profile: $apiException")
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
