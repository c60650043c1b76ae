/*
 * Sends the entered mobile number to SettingsApi. The outcome, the updated notification settings
 * or an error, arrives through result.
 */
package addnumber

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.MobilePhoneRequest
import com.mineRen.fismobile.repository.model.notification.NotificationSettings
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The view model of the add-mobile-number screen. */
class AddNumberViewModel(private val api: SettingsApi) : ViewModel() {

    /**
     * The number is bound from the layout and starts empty.
     */
    val number = ObservableField("")

    val result = ResultHolder<NotificationSettings>()

    fun submit() = result.launch(viewModelScope) {
        // Only digits are sent: "(12) 34-5" becomes "12345", and a null field sends an empty
        // string.
        api.addMobilePhone(MobilePhoneRequest(number.get().orEmpty().filter(Char::isDigit)))
    }
}
