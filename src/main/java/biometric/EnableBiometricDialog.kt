/*
 * Asks whether to turn on biometric sign-in, using the user id and token from the activity-shared
 * LoginViewModel, and calls onFinish once however the dialog closes.
 */
package biometric

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mineRen.fismobile.R
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import storage.AppPreferences
import storage.BiometricKeyStore

// "Yes" keeps the sign-in's biometric token, encrypted by the keystore, and turns biometric sign-in on.
class EnableBiometricDialog : DialogFragment() {
    var onFinish: (() -> Unit)? = null
    private val loginViewModel: LoginViewModel by sharedViewModel()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.biometrics_sign_in).setMessage(R.string.login_enable_biometric_message)
        .setPositiveButton(R.string.yes) { _, _ -> enableBiometricSignIn() }.setNegativeButton(R.string.no, null).create()

    private fun enableBiometricSignIn() {
        // If the user id or the biometric token is missing, nothing is stored and the dialog just
        // closes.
        val userId = loginViewModel.userId.get() ?: return
        val token = loginViewModel.biometricToken ?: return
        // The encrypted token is stored before the flag, so the flag is set only after the token
        // has been saved.
        AppPreferences.setBiometricToken(userId, BiometricKeyStore.encrypt(token))
        AppPreferences.saveUseBiometric(userId, true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onFinish?.invoke()
        // Cleared after the call so that a later dismiss does not run the callback again.
        onFinish = null
    }
}
