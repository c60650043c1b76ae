/*
 * Lets the user request a one-time code by SMS or email through the sign-up graph's
 * SignUpViewModel, binds the code input, and submits the code for checking. A true check result
 * moves on to the credentials screen.
 */
package com.mineRen.fismobile.fragment.signup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import org.koin.androidx.viewmodel.ext.android.getViewModel
import util.bind
import verification.VerificationType
import viewmodel.SignUpViewModel

// Destination sign_up_verification_fragment: the contact check by a one-time code.
class SignUpVerificationFragment : Fragment(R.layout.fragment_sign_up_verification) {
    private val viewModel: SignUpViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.sign_up_graph) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contact = viewModel.state.contactState
        view.requireViewById<TextView>(R.id.sms_button).apply {
            // Shows the first contact choice. With none, the text is empty and the button is
            // hidden.
            text = contact.contactSelection.get()?.firstOrNull()
            isVisible = text.isNotEmpty()
            setOnClickListener { viewModel.sendContactCode(VerificationType.SMS) }
        }
        view.requireViewById<TextView>(R.id.email_button).apply {
            text = contact.email.get()
            // Email is hidden when it is empty or when the contact is limited to SMS.
            isVisible = text.isNotEmpty() && !contact.isSmsOnly.get()
            setOnClickListener { viewModel.sendContactCode(VerificationType.EMAIL) }
        }
        viewModel.state.mfaCode.bind(view.requireViewById(R.id.code_input))
        view.requireViewById<View>(R.id.verify_button).setOnClickListener { viewModel.verifyContactCode() }
        // A false result keeps the user here. Loading toggles the activity spinner, and errors go
        // to showError.
        viewModel.contactCheck.observe(viewLifecycleOwner, { verified ->
            if (verified) navigate(R.id.sign_up_credentials_fragment)
        }, baseActivity::showSpinner, baseActivity::hideSpinner) { baseActivity.showError(it) }
    }
}
