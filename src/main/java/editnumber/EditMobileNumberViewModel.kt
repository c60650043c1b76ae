/*
 * Loads notification settings whenever the screen starts observing, and deletes a phone number,
 * putting the server's reply into the same state.
 */
package editnumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.MobilePhone
import com.mineRen.fismobile.repository.model.notification.NotificationSettings
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch

/** The view model of the edit-mobile-number screen; the number is loaded each time it shows. */
class EditMobileNumberViewModel(private val api: SettingsApi) : ViewModel() {

    private val settings = object : MutableLiveData<NotificationSettings?>() {
        // Runs each time the LiveData gains its first active observer, so the settings are fetched
        // again on every return to the screen; a failed load sets null.
        override fun onActive() {
            viewModelScope.launch { value = try { api.getNotificationSettings() } catch (e: Exception) { null } }
        }
    }

    /**
     * Exposed read-only; only this class sets the value.
     */
    val state: LiveData<NotificationSettings?> = settings

    val result = ResultHolder<NotificationSettings>()

    fun deletePhone(phone: MobilePhone) = result.launch(viewModelScope) {
        // The settings returned by the delete replace the state without a new fetch.
        api.deleteMobilePhone(phone.number).also { settings.value = it }
    }
}
