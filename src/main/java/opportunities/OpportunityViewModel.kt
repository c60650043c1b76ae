/*
 * Backs the opportunity screens: submits an email or an opportunity type, and loads communications
 * or marks them read, each call publishing into its own ResultHolder. loading stays true from
 * refresh until its fetch ends, whether it succeeds or fails.
 */
package opportunities

import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import com.mineRen.fismobile.repository.model.opportunity.OpportunityType
import com.mineRen.fismobile.viewmodel.ResultHolder

data class NavEvent(val destinationId: Int, val arguments: Bundle?)

class OpportunityViewModel(private val api: OnboardingApi, private val settingsApi: SettingsApi) : ViewModel() {

    val email = ObservableField("")
    val submission = ResultHolder<Unit>()
    /**
     * Private, but handed out by submitState.
     */
    private val submitResult = ResultHolder<Unit>()
    val communications = ResultHolder<List<CommunicationItem>>()
    private val loading = MutableLiveData(false)
    val loadingState: LiveData<Boolean> get() = loading
    val navigationEvents = ResultHolder<NavEvent?>()

    /**
     * email.get() may be null, and it is sent as is.
     */
    fun addEmail() = submission.launch(viewModelScope) { api.addEmail(OnboardingApi.EmailRequest(email.get())) }

    fun submitOpportunity(type: OpportunityType) = submitResult.launch(viewModelScope) { api.submitOpportunity(type) }

    fun submitState() = submitResult

    fun onSuccessHandled() = refresh()

    fun refresh() {
        loading.value = true
        communications.launch(viewModelScope) {
            try {
                settingsApi.getCommunications()
            } finally {
                // Inside finally, so a failed fetch also clears loading.
                loading.value = false
            }
        }
    }

    fun selectCommunication(item: CommunicationItem, read: Boolean) {
        val key = item.communicationRequestKey ?: return
        // Only a call with read=true on an unread item sends an update; for example, read=true
        // with item.read=false sends it.
        if (!read || item.read) return
        communications.launch(viewModelScope) {
            settingsApi.updateCommunication(key, item.copy(read = true))
            // Refetched after the update so the holder gets the server's list rather than a local
            // edit.
            settingsApi.getCommunications()
        }
    }
}
