/*
 * Finishes two-factor code entry using state in the activity-scoped BillPayViewModel: success
 * navigates to the pending destination, and cancel makes the code delivery screen the start
 * destination.
 */
package com.mineRen.fismobile.fragment.twoFa

import basefragment.BaseFragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import extensions.requireBaseActivity
import extensions.setStartDestination
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EnterCodeFragment : BaseFragment() {

    /* view model shared with the activity */
    override val viewModel: BillPayViewModel by sharedViewModel()

    override fun onVerificationSucceeded() {
        // With no pending destination set, success navigates nowhere.
        viewModel.pendingDestinationId?.let { navigateId ->
            if (viewModel.keepCodeDeliveryInBackStack) {
                // Reset before navigating so the flag covers one navigation only; this time the
                // code delivery screen stays on the back stack.
                viewModel.keepCodeDeliveryInBackStack = false
                requireBaseActivity().navigateTo(navigateId)
            } else {
                /* pop the code delivery screen off the back stack */
                requireBaseActivity().navigateTo(navigateId, navOptions = {
                    setPopUpTo(R.id.two_factor_select_code_delivery_fragment, true, false)
                })
            }
        }
    }

    override fun onCancelVerification() {
        super.onCancelVerification()
        setStartDestination(R.id.two_factor_select_code_delivery_fragment, true)
    }

}
