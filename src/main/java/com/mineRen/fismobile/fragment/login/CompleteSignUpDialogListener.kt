/*
 * Handles a dialog button press by opening the sign-up graph. The employer and employee ids come
 * from the last analyze response in the activity-scoped LoginViewModel.
 */
package com.mineRen.fismobile.fragment.login

import androidx.navigation.fragment.findNavController
import args.SignUpFragmentArgs
import com.mineRen.fismobile.R
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CompleteSignUpDialogListener(private val fragment: SignInFragment) : (Int) -> Unit {
    override fun invoke(button: Int) {
        // Only button 1 acts. With no response, both ids are passed as null.
        if (button != 1) return
        val response = fragment.getViewModel<LoginViewModel>(ownerProducer = { fragment.requireActivity() })
            .analyzeRequest.value?.response
        fragment.findNavController().navigate(
            R.id.sign_up_graph,
            SignUpFragmentArgs(response?.employerId, response?.employeeId).toBundle()
        )
    }
}
