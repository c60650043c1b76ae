package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The tax form delivery choice (T2), shared by the screens of tax_form_graph. */
class TaxFormViewModel(private val api: HomeApi) : ViewModel() {

    var selectedType: TaxFormType? = null

    /** The save button of the delivery screen; its observer starts [updateDeliveryType]. */
    val deliveryEvent = MutableLiveData<Unit>()

    /** The done button of the confirmation screen. */
    val confirmationEvent = MutableLiveData<Unit>()

    val deliveryTypesRequest = ResultHolder<Collection<TaxFormType>>()
    val updateDeliveryTypeRequest = ResultHolder<Collection<TaxFormType>>()

    suspend fun fetchDeliveryTypes(): Collection<TaxFormType> = api.taxFormDelivery()

    fun updateDeliveryType() = updateDeliveryTypeRequest.launch(viewModelScope) {
        api.updateTaxFormDelivery(HomeApi.DeliveryRequest(selectedType))
    }
}
