/*
 * Shows the remembered user ID and clears it, along with its biometric token and setting. This
 * happens on request, or after the server deletes the credentials, with deleteAccountRequest
 * carrying the outcome.
 */
package viewmodel

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.viewmodel.ResultHolder
import storage.AppPreferences

/** The view model of the app settings screens; the last remembered user ID is the signed-in one. */
class AppSettingsViewModel(private val api: LoginApi) : ViewModel() {

    /**
     * Starts with the last saved user ID, or null when none is saved.
     */
    private val savedUserName = MutableLiveData(AppPreferences.getSavedUserIds().lastOrNull())
    val userName: LiveData<String?> = savedUserName

    val deleteAccountRequest = ResultHolder<Unit>()

    fun clearCredentialsWithUserConsent() {
        savedUserName.value?.let { user ->
            AppPreferences.removeSavedUserId(user)
            AppPreferences.setBiometricToken(user, null)
            AppPreferences.saveUseBiometric(user, false)
        }
        // Runs even when no user is remembered, so the save-user flag always ends up false.
        AppPreferences.userPrefs.edit { putBoolean("SAVE_USER", false) }
        savedUserName.value = null
    }

    fun deleteAccount() = deleteAccountRequest.launch(viewModelScope) {
        api.deleteCredentials()
        // Reached only if deleteCredentials returns without throwing; otherwise local credentials
        // stay as they are.
        clearCredentialsWithUserConsent()
    }
}
