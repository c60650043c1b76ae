// The tax form view model; the layouts' save and done buttons send its events.
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType
import com.mineRen.fismobile.viewmodel.ResultHolder

class TaxFormViewModel(private val api: HomeApi) : ViewModel() {

    /**
     * The type that updateDeliveryType sends; null goes out if nothing was chosen.
     */
    var selectedType: TaxFormType? = null

    val deliveryEvent = MutableLiveData<Unit>()
    val confirmationEvent = MutableLiveData<Unit>()

    /**
     * Both holders carry the collection of delivery types that the API returns.
     */
    val deliveryTypesRequest = ResultHolder<Collection<TaxFormType>>()
    val updateDeliveryTypeRequest = ResultHolder<Collection<TaxFormType>>()

    suspend fun fetchDeliveryTypes(): Collection<TaxFormType> = api.taxFormDelivery()

    /**
     * Sends selectedType as it stands at call time, and the server's returned collection becomes
     * the holder's result.
     */
    fun updateDeliveryType() = updateDeliveryTypeRequest.launch(viewModelScope) {
        api.updateTaxFormDelivery(HomeApi.DeliveryRequest(selectedType))
    }
}
