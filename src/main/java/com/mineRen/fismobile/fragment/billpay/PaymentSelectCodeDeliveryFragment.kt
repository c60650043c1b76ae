/*
 * Runs the code-delivery step of bill-pay verification. It stores the chosen type in the
 * activity-scoped BillPayViewModel, then opens the enter-code screen, which reads that same view
 * model.
 */
package com.mineRen.fismobile.fragment.billpay

import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import base.BaseSelectCodeFragment
import billpay.BillPayViewModel
import verification.VerificationType
import androidx.navigation.fragment.findNavController

class PaymentSelectCodeDeliveryFragment : BaseSelectCodeFragment() {

    override val viewModel: BillPayViewModel by lazy {
        getViewModel<BillPayViewModel>(
            ownerProducer = { activity as ViewModelStoreOwner }
        )
    }

    override fun selectVerificationType(verificationType: VerificationType) {
        // Only SMS and EMAIL are accepted; any other type throws IllegalArgumentException before
        // the state changes or any navigation happens.
        require(verificationType in listOf(VerificationType.SMS, VerificationType.EMAIL)) {
            "Invalid VerificationType $verificationType"
        }
        // Set before navigating, so the enter-code screen finds the choice when it starts.
        viewModel.verificationState.selectedType = verificationType
        findNavController().navigate(R.id.payment_2fa_enter_code_fragment, null, null)
    }
}
