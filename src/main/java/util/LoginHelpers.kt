/*
 * Helpers for the login screens: preference lookups through AppPreferences, navigation shortcuts,
 * text binding and biometric sign-in. On the biometric path, a CryptoObject is built from
 * BiometricKeyStore's decrypt cipher for the prompt. On success, the callback uses the cipher
 * handed back to decrypt the user's stored token before signing in.
 */
package util

import android.widget.EditText
import androidx.biometric.BiometricPrompt
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityLogin
import com.mineRen.fismobile.logging.logError
import login.LoginViewModel
import storage.AppPreferences
import storage.BiometricKeyStore
import storage.SavedUsernames
import storage.UserSettings
import viewmodel.SignUpInput

fun Fragment.getLoginActivity(): ActivityLogin = requireActivity() as ActivityLogin

fun getLoginPreferences(): SavedUsernames = AppPreferences.getSavedUsernames()

fun getSavedUsers(): Collection<String> = AppPreferences.getSavedUserIds()

fun getUserSettings(userName: String, caseSensitive: Boolean): UserSettings? =
    AppPreferences.getUserSettings(userName, caseSensitive)

/**
 * A field holding null reads as an empty string.
 */
fun valueOrEmpty(field: ObservableField<String>): String = field.get() ?: ""

fun Fragment.navigateByDirections(directions: NavDirections) = findNavController().navigate(directions)

fun Fragment.navigateWithOptions(destinationId: Int, arguments: android.os.Bundle?, builder: NavOptionsBuilder.() -> Unit) =
    findNavController().navigate(destinationId, arguments, navOptions(builder))

fun Fragment.openChallengeQuestions() = findNavController().navigate(R.id.challenge_fragment)

@Suppress("UNCHECKED_CAST")
fun SignUpInput.bind(editText: EditText) = bindTwoWay(text as ObservableField<String>, editText)

fun ObservableField<String>.bindTo(editText: EditText) = bindTwoWay(this, editText)

object BiometricCryptoManager {
    // The prompt authenticates this cipher and hands it back in the result that the callback
    // receives.
    fun createCryptoObject(): BiometricPrompt.CryptoObject = BiometricPrompt.CryptoObject(BiometricKeyStore.decryptCipher())
}

object BiometricKeyHelper {
    fun initCipher() {
        BiometricKeyStore.decryptCipher()
    }
}

/**
 * Each early return ends without signing in and without any message: no user id, no stored token
 * for that user, or no cipher in the result.
 */
class BiometricLoginCallback(private val loginViewModel: LoginViewModel) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        val userId = loginViewModel.userId.get() ?: return
        val stored = AppPreferences.getBiometricToken(userId, false) ?: return
        val cipher = result.cryptoObject?.cipher ?: return
        // A failed decrypt is logged and also ends without signing in.
        val token = try {
            BiometricKeyStore.decrypt(cipher, stored)
        } catch (e: Exception) {
            logError(this, "Biometric token could not be read: $e")
            return
        }
        // Posting makes the sign-in run on the main thread, whichever thread delivers this
        // callback.
        mainHandler.post { loginViewModel.biometricSignIn(userId, token) }
    }
}
