/*
 * Change-password screen for the settings flow. It gives the base fragment its destinations: home,
 * settings, a locked-account error screen that carries the lockout message, and a restart path.
 * isLoginFlow returns false, which marks this as the non-login variant.
 */
package com.mineRen.fismobile.fragment.settings

import androidx.lifecycle.lifecycleScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.TitledLinearLayout
import base.BaseChangePasswordFragment
import androidx.core.os.bundleOf
import navigation.setBackStackResult
import extensions.isInBackStack
import com.mineRen.fismobile.util.navigate
import extensions.navigateUp
import util.popBackStack
import backhandling.BackHandlingFragment as UnableProceedFragment

class SettingsChangePasswordFragment : BaseChangePasswordFragment() {
    override fun isLoginFlow(): Boolean = false

    override fun navigateHome() {
        navigate(R.id.home_fragment)
    }

    override fun navigateToSettings() {
        navigate(R.id.settings_fragment)
    }

    /**
     * The lockout message is resolved from resources here and passed as a string argument under
     * MESSAGE_KEY.
     */
    override fun onAccountLocked() {
        navigate(
            R.id.unable_proceed_change_password_fragment,
            bundleOf(
                Pair("BACK_BUTTON_ACTION", UnableProceedFragment.BackButtonAction.CLOSE_FRAGMENT),
                Pair("MESSAGE_KEY", getString(R.string.user_account_is_locked_out))
            )
        )
    }

    override fun restartFlow() {
        // launchWhenCreated holds the block until the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            // The restartMfaFlow flag is stored as a back stack result before the pop, so it is
            // already in place when the screen below resumes.
            bundleOf(Pair("restartMfaFlow", true)).setBackStackResult(this@SettingsChangePasswordFragment)
            // This uses the same exit rule as the challenge screen's closeFlow: pop to settings
            // when it is present, otherwise navigate up once.
            if(isInBackStack(R.id.settings_fragment)) {
                popBackStack(R.id.settings_fragment, this@SettingsChangePasswordFragment, false)
            }else{
                navigateUp()
            }
        }
    }

    override fun setupTitle(titleLayout: TitledLinearLayout?) {
        titleLayout?.setTitle(getString(R.string.change_password))
    }
}
