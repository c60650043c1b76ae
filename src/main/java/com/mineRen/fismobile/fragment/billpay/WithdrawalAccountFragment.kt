/*
 * Shows the bill-pay withdrawal account screen and lets the user edit it after a permission check
 * and, when required, a second factor. The edit button launches an action through the shared
 * bill-pay view model's action handler, and the observer set up in onViewCreated routes its
 * TwoFaAction result or ApiException to the edit screen, a code-delivery screen or a forced-logout
 * screen. The binding exists only between onCreateView and onDestroyView. A result listener
 * registered in onCreate can restart the MFA flow.
 */
package com.mineRen.fismobile.fragment.billpay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import profile.ProfileViewModel
import billpay.BillPayViewModel
import payments.editWithdrawalAccountAction
import permissions.Permission
import databinding.BillPayWithdrawalAccountBinding
import errors.isAccountLockedOut
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import results.setRestartMfaResultListener
import backhandling.BackHandlingFragment.BackButtonAction.FORCE_LOGOUT
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.net.HttpURLConnection

class WithdrawalAccountFragment: Fragment() {

    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * Nullable so it can be cleared in onDestroyView, which is why later uses go through safe
     * calls.
     */
    private var binding: BillPayWithdrawalAccountBinding? = null
    /**
     * Koin sharedViewModel scopes both view models to the activity, so their state is shared with
     * other fragments.
     */
    private val profileViewModel: ProfileViewModel by sharedViewModel()
    val billPayViewModel: BillPayViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = BillPayWithdrawalAccountBinding.inflate(inflater, container, false).apply {
            profileViewModel = this@WithdrawalAccountFragment.profileViewModel
            binding = this
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The four callbacks take the result, spinner show, spinner hide and error, in that order.
        billPayViewModel.actionHandler.observe(
            viewLifecycleOwner,
            { twoFaAction: TwoFaAction? ->
                when (twoFaAction) {
                    // BLOCK leads to the same locked-out screen as a locked-out error.
                    TwoFaAction.BLOCK ->
                        navigate(R.id.cannot_proceed_action, bundleOf(
                            Pair("MESSAGE_KEY", getString(R.string.user_account_is_locked_out)),
                            Pair("BACK_BUTTON_ACTION", FORCE_LOGOUT)
                        ))
                    // NONE goes straight to editing; every other value, null included, goes to
                    // code-delivery selection.
                    TwoFaAction.NONE ->
                        navigate(R.id.bill_pay_edit_withdrawal_account)
                    else ->
                        navigate(R.id.payment_2fa_select_code_delivery_fragment)
                }
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            { apiException: ApiException? ->
                when {
                    // A 401 is checked first and forces logout without a message; a null exception
                    // falls through to showError.
                    apiException?.errorResponse?.code == HttpURLConnection.HTTP_UNAUTHORIZED ->
                        navigate(R.id.cannot_proceed_action, bundleOf(
                            Pair("BACK_BUTTON_ACTION", FORCE_LOGOUT)
                        ))
                    apiException != null && apiException.isAccountLockedOut() ->
                        navigate(R.id.cannot_proceed_action, bundleOf(
                            Pair("MESSAGE_KEY", getString(R.string.user_account_is_locked_out)),
                            Pair("BACK_BUTTON_ACTION", FORCE_LOGOUT)
                        ))
                    else -> baseActivity.showError(apiException, null)
                }
            }
        )
        binding?.editButton?.setOnClickListener {
            editWithdrawalAccount()
        }
    }

    fun editWithdrawalAccount() {
        if (profileViewModel.permissions.isAllowed(Permission.UpdateDirectDepositInfo)) {
            // Runs in viewModelScope, so the action is not cancelled with this view; its outcome
            // arrives through the observer above.
            billPayViewModel.actionHandler.launch(billPayViewModel.viewModelScope, editWithdrawalAccountAction(billPayViewModel, R.id.bill_pay_edit_withdrawal_account))
        } else {
            baseActivity.showMessage(R.string.edit_profile_reimb_method_direct_deposit_error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing restartMfaFlow flag defaults to false.
        setRestartMfaResultListener(this) { _, bundle ->
            val restartMfa = bundle.getBoolean("restartMfaFlow", false)
            this.lifecycleScope.launchWhenCreated { restartMfaFlow(restartMfa, this@WithdrawalAccountFragment) }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view hierarchy is not retained.
        binding = null
        super.onDestroyView()
    }
}
