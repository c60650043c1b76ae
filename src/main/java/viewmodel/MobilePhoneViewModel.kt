/*
 * On creation, loads the first registered mobile number into phoneState. It submits the number
 * typed into phoneNumber and tracks the save in a private holder that only eventState exposes.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.MobilePhoneRequest
import com.mineRen.fismobile.viewmodel.ResultHolder

class MobilePhoneViewModel(private val api: SettingsApi) : ViewModel() {

    val phoneState = ResultHolder<String?>()
    val phoneNumber = ObservableField("")
    private val saveResult = ResultHolder<Unit>()

    init {
        // Yields null when the settings carry no phones or an empty phone list.
        phoneState.launch(viewModelScope) { api.getNotificationSettings().phones?.firstOrNull()?.number }
    }

    fun eventState() = saveResult

    /**
     * A null field is sent as an empty string, and the text is not trimmed.
     */
    fun submitPhone() = saveResult.launch(viewModelScope) { api.addMobilePhone(MobilePhoneRequest(phoneNumber.get() ?: "")) }
}
