/*
 * Searches care for the category held by the shared CareSearchActions, around the zip in
 * userAccount and within radius. Primary-care and urgent-care categories ask for paged places into
 * geolocations. Other categories ask for providers filtered by the selected code, and the
 * resulting places and cost estimate go to providers as a pair.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.fragment.care.FindCareFragment.CareCategory
import com.mineRen.fismobile.repository.model.careService.CareServiceCostEstimate
import com.mineRen.fismobile.repository.model.provider.CareType
import com.mineRen.fismobile.repository.model.provider.Place
import com.mineRen.fismobile.viewmodel.ResultHolder

class FindCareViewModel(private val api: CareApi, private val actions: CareSearchActions) : ViewModel() {
    data class UiStatePlaces(val currentPage: Int, val pageSize: Int, val searchTerm: String, val places: List<Place>)

    val searchCategory = actions.category
    val userAccount = MutableLiveData<String>()
    /**
     * Kept as text and sent unchanged; the default is 10.
     */
    val radius = ObservableField("10")
    val selectedObject = ObservableField<Pair<*, *>>()
    val selectedCostEstimate = ObservableField<CareServiceCostEstimate>()
    val onPlacesError = ObservableField<String>()
    val geolocations = ResultHolder<UiStatePlaces>()
    val providers = ResultHolder<Pair<*, *>>()
    val careTypes = ResultHolder<List<CareType>>()

    fun search() {
        // Does nothing until a category is picked.
        val category = searchCategory.get() ?: return
        // An unset userAccount searches with an empty zip.
        val zip = userAccount.value.orEmpty()
        if (category == CareCategory.PRIMARY_CARE_PROVIDER || category == CareCategory.URGENT_CARE_FACILITY) {
            geolocations.launch(viewModelScope) { api.careLocations(zip, radius.get(), category.name, actions.pageSize.get()) }
        } else {
            // The selected pair's second value must be a String or null; any other type throws
            // ClassCastException here.
            val code = selectedObject.get()?.second as String?
            providers.launch(viewModelScope) {
                api.careProviders(category.name, code, zip, radius.get()).let { Pair(it.places, it.costEstimate) }
            }
        }
    }

    /**
     * With no category picked, care types are requested for an empty category name.
     */
    fun loadCareTypes() = careTypes.launch(viewModelScope) { api.careTypes(searchCategory.get()?.name.orEmpty()) }
}
