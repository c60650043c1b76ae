package shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Activity-wide events one screen tells the others about (an e-mail added, a delivery choice saved, ...). */
class SharedViewModel : ViewModel() {

    enum class Event { EMAIL_ADDED, UPLOAD_SUCCEEDED, TAX_FORM_DELIVERY_UPDATED, NUMBER_ADDED }

    private val eventData = MutableLiveData<Any>()
    val events: LiveData<Any> get() = eventData

    fun emit(event: Any) {
        eventData.value = event
    }

    fun emailAdded() = emit(Event.EMAIL_ADDED)

    fun onUploadSuccess() = emit(Event.UPLOAD_SUCCEEDED)

    fun onTaxFormDeliveryUpdated() = emit(Event.TAX_FORM_DELIVERY_UPDATED)

    fun notifyNumberAdded() = emit(Event.NUMBER_ADDED)
}
