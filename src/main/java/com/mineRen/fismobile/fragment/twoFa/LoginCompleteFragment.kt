/*
 * Finishes the two-factor step by reading the LoginData navigation argument and passing its user
 * id and remember flag to the login activity's proceedToPassword.
 */
package com.mineRen.fismobile.fragment.twoFa

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.repository.model.user.LoginData
import extensions.SelectCodeDeliveryFragmentDirections
import util.getLoginActivity

// Destination two_factor_login_complete_fragment: after the code, signs in.
class LoginCompleteFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is non-null only on recreation, after the hand-off has already run, so it
        // runs once.
        if (savedInstanceState == null) {
            val loginData = requireArguments().getSerializable(SelectCodeDeliveryFragmentDirections.LOGIN_DATA) as LoginData
            getLoginActivity().proceedToPassword(loginData.userId, loginData.rememberUserId)
        }
    }
}
