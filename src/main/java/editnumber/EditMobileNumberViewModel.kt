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

/** Stands in for the lost view model of the edit-mobile-number screen (message_settings_graph). */
class EditMobileNumberViewModel(private val api: SettingsApi) : ViewModel() {

    private val settings = object : MutableLiveData<NotificationSettings?>() {
        // Loaded each time the screen shows it, as the number may have changed since
        override fun onActive() {
            viewModelScope.launch {
                value = try { api.getNotificationSettings() } catch (e: Exception) { null }
            }
        }
    }

    val state: LiveData<NotificationSettings?> = settings

    val result = ResultHolder<NotificationSettings>()

    fun deletePhone(phone: MobilePhone) = result.launch(viewModelScope) {
        api.deleteMobilePhone(phone.number).also { settings.value = it }
    }
}
