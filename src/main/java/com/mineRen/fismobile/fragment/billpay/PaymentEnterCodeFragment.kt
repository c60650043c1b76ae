/*
 * Runs the enter-code step of bill-pay verification. It resolves BillPayViewModel from the
 * activity, so it shares verification state with the delivery-selection step. It overrides where
 * the base fragment's navigation goes.
 */
package com.mineRen.fismobile.fragment.billpay

import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import base.BaseVerificationFragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.util.baseActivity
import extensions.popUpTo

class PaymentEnterCodeFragment : BaseVerificationFragment() {

    override val viewModel: BillPayViewModel by lazy {
        getViewModel<BillPayViewModel>(
            ownerProducer = { activity as ViewModelStoreOwner }
        )
    }

    override fun navigateToSelectDelivery() {
        super.navigateToSelectDelivery()
        // Runs after the base class navigation has already happened.
        popUpTo(R.id.payment_2fa_select_code_delivery_fragment, this, true)
    }

    override fun navigateToEditWithdrawalAccount() {
        baseActivity.navigate(R.id.bill_pay_edit_withdrawal_account)
    }
}
