/*
 * Fills in the navigation hooks of PasswordBaseFragment for the change-password step of sign-in.
 * These hooks lead to the lockout screen, back to sign-in, or restart MFA on an earlier screen.
 * One hook signs in again with the new password. It also sets the screen's title and prompt.
 */
package com.mineRen.fismobile.fragment.login

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import base.PasswordBaseFragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.TitledLinearLayout
import extensions.isInBackStack
import extensions.loginRouter
import com.mineRen.fismobile.util.navigate
import extensions.navigateBack
import extensions.popBackStackTo
import extensions.stringValue
import results.setNavigationResult
import backhandling.BackHandlingFragment as UnableToProceed

class SigninChangePasswordFragment : PasswordBaseFragment() {
    override val isBackEnabled = true

    override fun goToUnableToProceed() {
        // Despite its name, this signs in again through the login router with the current username
        // and the new password.
        loginRouter().signIn(stringValue(viewModel.username), viewModel.newPassword.get())
    }

    override fun goBack() {
        popBackStackTo(R.id.sign_in_fragment, this, false)
    }

    override fun goToLockedOut() {
        val bundle =
            bundleOf(
                "BACK_BUTTON_ACTION" to UnableToProceed.BackButtonAction.FORCE_LOGOUT,
                "MESSAGE_KEY" to getString(R.string.user_account_is_locked_out)
            )
        // The bundle forces logout on back and carries the locked-out message to show.
        navigate(R.id.unable_proceed_login_fragment, bundle)
    }

    override fun restartFlow() {
        // Ask the earlier screen to restart MFA, then return to whichever sign-in screen is on the back stack.
        lifecycleScope.launchWhenCreated {
            // The result is set before popping, so the screen that is returned to can read it.
            // Sign-up is checked first, so if both screens are on the stack, sign-up wins.
            setNavigationResult(bundleOf("restartMfaFlow" to true), this@SigninChangePasswordFragment)
            when {
                isInBackStack(R.id.sign_up_fragment) ->
                    popBackStackTo(R.id.sign_up_fragment, this@SigninChangePasswordFragment, false)
                isInBackStack(R.id.sign_in_fragment) ->
                    popBackStackTo(R.id.sign_in_fragment, this@SigninChangePasswordFragment, false)
                else -> navigateBack()
            }
        }
    }

    override fun setUpTitle(layout: TitledLinearLayout?) {
        // Both calls do nothing when layout is null.
        layout?.setTitle(getString(R.string.change_password_title))
        layout?.setSubtitle(getString(R.string.change_password_prompt))
    }
}
