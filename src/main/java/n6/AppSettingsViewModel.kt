package n6

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.viewmodel.ResultHolder
import storage.AppPreferences

/**
 * Stands in for the lost view model of the app settings screens (app_settings_graph): the user ID saved
 * on this device, forgetting it, and deleting the account's credentials.
 */
class AppSettingsViewModel(private val api: LoginApi) : ViewModel() {

    // The last remembered user ID is the one who signed in
    private val savedUserName = MutableLiveData(AppPreferences.getSavedUserIds().lastOrNull())
    val userName: LiveData<String?> = savedUserName

    val deleteAccountRequest = ResultHolder<Unit>()

    /** Forgets the saved user ID and what was stored for its biometric sign-in. */
    fun clearCredentialsWithUserConsent() {
        savedUserName.value?.let { user ->
            AppPreferences.removeSavedUserId(user)
            AppPreferences.setBiometricToken(user, null)
            AppPreferences.saveUseBiometric(user, false)
        }
        AppPreferences.userPrefs.edit { putBoolean("SAVE_USER", false) }
        savedUserName.value = null
    }

    /** Deletes the account's credentials on the server, then on this device. */
    fun deleteAccount() = deleteAccountRequest.launch(viewModelScope) {
        api.deleteCredentials()
        clearCredentialsWithUserConsent()
    }
}
