/*
 * Fills in the navigation hooks of SigninBaseFragment for the sign-in challenge screen. It can
 * open the unable-to-proceed screen with a forced logout on back, open change password, or return
 * to the sign-in screen.
 */
package com.mineRen.fismobile.fragment.login

import androidx.core.os.bundleOf
import base.SigninBaseFragment
import com.mineRen.fismobile.R
import extensions.isInBackStack
import com.mineRen.fismobile.util.navigate
import extensions.navigateBack
import extensions.popBackStackTo
import backhandling.BackHandlingFragment as UnableToProceed

class SigninChallengeFragment : SigninBaseFragment() {
    override val isBackEnabled = true

    override fun goToUnableToProceed() {
        navigate(
            R.id.unable_proceed_login_fragment,
            bundleOf("BACK_BUTTON_ACTION" to UnableToProceed.BackButtonAction.FORCE_LOGOUT),
        )
    }

    override fun goBack() {
        // When the sign-in screen is on the back stack, this pops back to it and keeps it;
        // otherwise it does an ordinary back navigation.
        if (isInBackStack(R.id.sign_in_fragment)) {
            popBackStackTo(R.id.sign_in_fragment, this, false)
        } else {
            navigateBack()
        }
    }

    override fun goToChangePassword() {
        navigate(R.id.change_password_fragment)
    }

    override fun goToSignIn() {
        popBackStackTo(R.id.sign_in_fragment, this, false)
    }
}
