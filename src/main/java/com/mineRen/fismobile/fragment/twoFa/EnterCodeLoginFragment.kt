/*
 * Finishes two-factor code entry during login, sharing BillPayViewModel and LoginViewModel with
 * the activity. Success goes to the pending destination if one is set; otherwise it navigates to
 * code entry again, built from the login data and login nav options. Cancel makes the code
 * delivery screen the start destination.
 */
package com.mineRen.fismobile.fragment.twoFa

import basefragment.BaseFragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import extensions.SelectCodeDeliveryFragmentDirections
import androidx.navigation.fragment.findNavController
import extensions.requireBaseActivity
import extensions.setStartDestination
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EnterCodeLoginFragment : BaseFragment() {

    /* view model shared with the activity */
    override val viewModel: BillPayViewModel by sharedViewModel()

    private val loginViewModel: LoginViewModel by sharedViewModel()

    override fun onVerificationSucceeded() {
        viewModel.pendingDestinationId?.let { navigateId ->
            requireBaseActivity().navigateTo(navigateId)
        } ?: run {
            // Reached only when pendingDestinationId is null.
            findNavController().navigate(
                directions = SelectCodeDeliveryFragmentDirections.toEnterCode(loginViewModel.loginData),
                navOptions = loginViewModel.loginNavOptions.get()
            )
        }

    }

    override fun onCancelVerification() {
        super.onCancelVerification()
        setStartDestination(R.id.two_factor_select_code_delivery_fragment, true)
    }

}
