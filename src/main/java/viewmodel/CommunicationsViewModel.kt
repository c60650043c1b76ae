/*
 * Loads the message list into communications and keeps a copy in items, which visibleItems narrows
 * by the current filter. reload posts the filter to tabSelect and sets it again so filter
 * observers redraw with the new list. getMessage, deleteMessage and markRead each send one request
 * keyed by the item's communicationRequestKey.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The view model of the notification centre and the message details. */
class CommunicationsViewModel(private val api: SettingsApi) : ViewModel() {

    enum class Filter(val radioId: Int) {
        ALL(R.id.radio_all), UNREAD(R.id.radio_unread);

        /**
         * ALL passes every item; UNREAD passes only items whose read flag is false.
         */
        fun accepts(item: CommunicationItem) = this == ALL || !item.read
    }

    private val currentFilter = MutableLiveData(Filter.ALL)
    val filter: LiveData<Filter> = currentFilter

    private var items = listOf<CommunicationItem>()

    val communications = ResultHolder<List<CommunicationItem>>()
    val tabSelect = ResultHolder<Filter?>()
    val message = ResultHolder<CommunicationItem?>()
    val delete = ResultHolder<List<CommunicationItem>>()
    val update = ResultHolder<CommunicationItem>()

    fun setFilter(filter: Filter) {
        currentFilter.value = filter
    }

    /**
     * Relies on currentFilter never holding null: it starts at ALL and setFilter takes a non-null
     * value.
     */
    fun visibleItems() = items.filter { currentFilter.value!!.accepts(it) }

    fun reload() = communications.launch(viewModelScope) {
        api.getCommunications().also {
            items = it
            tabSelect.post(currentFilter.value)
            // Assigning the same value still notifies LiveData observers, so views watching filter
            // refresh with the new items.
            currentFilter.value = currentFilter.value
        }
    }

    /**
     * A missing key is sent as an empty string, as in the two calls below.
     */
    fun getMessage(item: CommunicationItem) =
        message.launch(viewModelScope) { api.getCommunication(item.communicationRequestKey.orEmpty()) }

    fun deleteMessage(item: CommunicationItem) =
        delete.launch(viewModelScope) { api.deleteCommunication(item.communicationRequestKey.orEmpty()) }

    /**
     * Sends a copy marked read; the matching entry in items keeps its old flag until the next
     * reload.
     */
    fun markRead(item: CommunicationItem) =
        update.launch(viewModelScope) { api.updateCommunication(item.communicationRequestKey.orEmpty(), item.copy(read = true)) }
}
