/*
 * Searches pharmacies by the zip held in disableZip. search copies that text into zipInput and
 * sends it, with an unset value sent as empty, through findPharmacySearchLiveData.
 */
package com.mineRen.fismobile.viewmodel.pharmacy

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.repository.model.provider.ProviderSearch
import com.mineRen.fismobile.viewmodel.ResultHolder

class PharmacySearchViewModel(private val api: CareApi) : ViewModel() {
    val disableZip = ObservableField("")
    val zipInput = ObservableField<String>()
    val findPharmacySearchLiveData = ResultHolder<ProviderSearch.Response?>()

    /**
     * Empties the typed zip; zipInput keeps the last searched value.
     */
    fun clearZip() = disableZip.set("")

    fun search() {
        zipInput.set(disableZip.get())
        findPharmacySearchLiveData.launch(viewModelScope) { api.pharmacies(disableZip.get().orEmpty()) }
    }
}
