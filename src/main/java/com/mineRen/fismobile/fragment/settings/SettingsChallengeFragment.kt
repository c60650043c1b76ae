/*
 * Security-question challenge shown from settings before a password change. It fills in the base
 * challenge's routing hooks: isLoginFlow returns false, a passed challenge opens the
 * change-password screen, and an unable-to-proceed result opens an error screen whose back button
 * closes that screen.
 */
package com.mineRen.fismobile.fragment.settings

import com.mineRen.fismobile.R
import base.BaseChallengeFragment
import androidx.core.os.bundleOf
import extensions.isInBackStack
import com.mineRen.fismobile.util.navigate
import extensions.navigateUp
import util.popBackStack
import backhandling.BackHandlingFragment as UnableProceedFragment

//View for enter a Security Questions to Change Password
class SettingsChallengeFragment : BaseChallengeFragment() {
    override fun isLoginFlow(): Boolean = false

    override fun onUnableToProceed() {
        navigate(
            R.id.unable_proceed_change_password_fragment,
            bundleOf(Pair("BACK_BUTTON_ACTION", UnableProceedFragment.BackButtonAction.CLOSE_FRAGMENT))
        )
    }

    /**
     * Pops back to the settings screen when it is on the back stack, keeping it because inclusive
     * is false. Otherwise a single navigateUp leaves the flow.
     */
    override fun closeFlow() {
        if(isInBackStack(R.id.settings_fragment)) {
            popBackStack(R.id.settings_fragment, this, false)
        }else{
            navigateUp()
        }
    }

    override fun onChallengePassed() {
        navigate(R.id.settings_change_password_fragment)
    }

    override fun navigateToSettings() {
        navigate(R.id.settings_fragment)
    }

}
