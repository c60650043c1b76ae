/*
 * Login-flow helpers: saved user ids, field text, moving a user to the password step, resetting
 * the navigation start, checking whether a code can be delivered, and the navigation to code
 * entry. The router and webLinkHandler cast the host activity, so they only work inside
 * ActivityLogin or a WebLinkHandler.
 */
package extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityLogin
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.signup.EmployeeSearchResponse
import com.mineRen.fismobile.repository.model.user.LoginData
import errors.isAccountLockedOut
import login.LoginViewModel
import mfa.MfaResults
import org.koin.androidx.viewmodel.ext.android.getViewModel
import storage.AppPreferences
import web.WebLinkHandler

fun rememberedUsers(): List<String> = AppPreferences.getSavedUserIds().toList()

/**
 * A field holding null reads as the empty string.
 */
fun stringValue(field: ObservableField<String>): String = field.get() ?: ""

fun Fragment.webLinkHandler(): WebLinkHandler = requireActivity() as WebLinkHandler

class LoginRouter(private val activity: ActivityLogin) {
    /**
     * Sets the password on the activity's LoginViewModel before proceedToPassword runs; a null
     * password is stored as empty.
     */
    fun signIn(userName: String, password: String?) {
        val viewModel = activity.getViewModel<LoginViewModel>()
        viewModel.password.set(password.orEmpty())
        activity.proceedToPassword(userName, viewModel.rememberUserId.get())
    }
}

fun Fragment.loginRouter(): LoginRouter = LoginRouter(requireActivity() as ActivityLogin)

/**
 * Changes the start of the current destination's parent graph; with popUpTo it also pops back to
 * that destination, keeping it on the stack.
 */
fun Fragment.setStartDestination(@IdRes destinationId: Int, popUpTo: Boolean) {
    val navController = findNavController()
    navController.currentDestination?.parent?.setStartDestination(destinationId)
    if (popUpTo) navController.popBackStack(destinationId, false)
}

fun Fragment.setMfaFlowResultListener(listener: (String, Bundle) -> Unit) = MfaResults.setResultListener(this, listener)

/**
 * When codes go by SMS only, a mobile number is required; otherwise a mobile number or an email
 * suffices. Blank counts as missing.
 */
fun EmployeeSearchResponse.isMfaAvailable(): Boolean =
    if (empeOtpViaSMSOnly) !mobileNumber.isNullOrBlank() else !(mobileNumber.isNullOrBlank() && email.isNullOrBlank())

class SelectCodeDeliveryFragmentDirections private constructor() {
    private class ToEnterCode(private val loginData: LoginData?) : NavDirections {
        override val actionId: Int = R.id.two_factor_login_complete_action
        override val arguments: Bundle get() = Bundle().apply { putSerializable(LOGIN_DATA, loginData) }
    }

    companion object {
        const val LOGIN_DATA = "loginData"
        fun toEnterCode(loginData: LoginData?): NavDirections = ToEnterCode(loginData)
    }
}

object ApiErrors {
    fun isUserLockedOut(e: ApiException): Boolean = e.isAccountLockedOut()
}
