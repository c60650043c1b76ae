/*
 * Lets the user edit the bill-pay withdrawal account by binding a form held in ProfileViewModel to
 * the input fields. onCreate asks the shared view model to load the profile. onCreateView builds
 * the back callback and the binding. onViewCreated registers that callback, watches for the
 * profile update result and sets up the fields. onDestroyView releases both. Both view models are
 * scoped to the activity, so the form and the profile are shared with the activity's other
 * screens.
 */
package com.mineRen.fismobile.fragment.billpay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.AccountType
import extensions.toLabelRes
import profile.ProfileViewModel
import viewmodel.HsaAccountFormViewModel
import analytics.ViewModelEvent
import analytics.send
import databinding.FormWithdrawalAccountBinding
import extensions.MaskTransformation
import com.mineRen.fismobile.util.baseActivity
import listeners.AccountTypeListener
import listeners.FocusFormatListener
import androidx.navigation.fragment.findNavController

class EditWithdrawalAccountFragment : Fragment() {
    private var binding: FormWithdrawalAccountBinding? = null
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Scoped to the activity so that withdrawalAccountForm and profileUser outlive this view; the
     * cast throws if the first access happens while activity is null.
     */
    private val withdrawalViewModel: ProfileViewModel by lazy {
        getViewModel<ProfileViewModel>(
            ownerProducer = { activity as ViewModelStoreOwner }
        )
    }
    private val accountViewModel: HsaAccountFormViewModel by lazy {
        getViewModel<HsaAccountFormViewModel>(
            ownerProducer = { activity as ViewModelStoreOwner }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.sharedViewModel.send(ViewModelEvent.LOAD_PROFILE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Removes itself before popping, so a later back press falls through to the default
        // handling; with inclusive false, bill_pay_withdrawal_account stays on the stack as the
        // destination shown.
        backPressedCallback = object : OnBackPressedCallback(/* enabled = */ true) {
            override fun handleOnBackPressed() {
                remove()
                findNavController().popBackStack(R.id.bill_pay_withdrawal_account, false)
            }
        }

        // The layout reads form and viewModel through data binding, so both are assigned before
        // the view is returned.
        binding = FormWithdrawalAccountBinding.inflate(inflater, container, false).apply {
            form = this@EditWithdrawalAccountFragment.withdrawalViewModel.withdrawalAccountForm
            viewModel = accountViewModel
        }

        // The binding was just assigned above, so the !! cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the callback to viewLifecycleOwner drops it when the view is destroyed; it was
        // created in onCreateView, so it is normally non-null here.
        backPressedCallback?.let {
            baseActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }

        // A null profile is ignored. A non-null one replaces profileUser, sends PROFILE_LOADED and
        // returns to the withdrawal account screen. The spinner covers loading, and errors are
        // shown and logged.
        accountViewModel.updateProfileResult.observe(
            viewLifecycleOwner,
            { profile ->
                profile?.let {
                    withdrawalViewModel.profileUser = it
                    baseActivity.sharedViewModel.send(ViewModelEvent.PROFILE_LOADED)
                    findNavController().popBackStack(R.id.bill_pay_withdrawal_account, false)
                }
            },
            onLoading = baseActivity::showSpinner,
            onLoadingFinished = baseActivity::hideSpinner,
            onError = { exception ->
                baseActivity.showError(exception, null)
                com.mineRen.fismobile.util.Logger.error(this, "Error during updating an employee profile: $exception")
            }
        )

        binding?.toolbar?.setTitle(getString(R.string.bill_pay_withdrawal_account_title))

        // The selector offers only two choices, checking and savings, each a display label paired
        // with its AccountType.
        binding?.accountType
            ?.typeSelector
            ?.setValue(
                listOf(
                    getString(AccountType.CHECKING.toLabelRes()) to AccountType.CHECKING,
                    getString(AccountType.SAVINGS.toLabelRes()) to AccountType.SAVINGS
                )
            )

        val editFields = binding?.accountFields

        // filterNotNull drops missing inputs, so an absent view skips masking instead of failing;
        // the bank name input is not in this list, so it is not masked.
        listOf(
            editFields?.routingInput,
            editFields?.accountNumberInput,
            editFields?.confirmAccountInput,
            editFields?.accountNameInput
        ).filterNotNull().forEach { editText ->
            editText.transformationMethod = MaskTransformation
            editText.onFocusChangeListener = FocusFormatListener(editText)
        }

        // Each form field is bound to its matching input, and the inputs may be null here.
        with(withdrawalViewModel.withdrawalAccountForm) {
            bankName.bind(editFields?.bankNameInput)
            routingNumber.bind(editFields?.routingInput)
            accountNumber.bind(editFields?.accountNumberInput)
            confirmAccountNumber.bind(editFields?.confirmAccountInput)
            accountName.bind(editFields?.accountNameInput)
        }

        binding?.accountType?.typeSelector?.setOnSelectedListener(
            AccountTypeListener(this)
        )
    }

    override fun onDestroyView() {
        // After this, the binding?. calls find null rather than a destroyed view.
        binding = null
        backPressedCallback?.remove()
        super.onDestroyView()
    }
}
