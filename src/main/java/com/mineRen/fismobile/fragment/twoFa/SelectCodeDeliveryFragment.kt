/*
 * Records the user's chosen code delivery method in the shared verification data, then moves to
 * code entry.
 */
package com.mineRen.fismobile.fragment.twoFa

import androidx.navigation.fragment.findNavController
import basefragment.BaseNavigationFragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import verification.VerificationType

class SelectCodeDeliveryFragment : BaseNavigationFragment() {

    /* view model shared with the activity */
    override val viewModel: BillPayViewModel by sharedViewModel()

    override fun onVerificationTypeSelected(verificationType: VerificationType) {
        // Only SMS and EMAIL are accepted; any other type throws before the view model is changed
        // or any navigation happens.
        if (verificationType !in arrayListOf(VerificationType.SMS, VerificationType.EMAIL)) {
            throw IllegalArgumentException("Invalid VerificationType $verificationType")
        }
        viewModel.verificationData.verificationType = verificationType
        findNavController().navigate(R.id.two_factor_enter_code_action)
    }

}
