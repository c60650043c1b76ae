/*
 * Plain bindable state for the provider search screen; it starts no requests, so the screen sets
 * every field itself.
 */
package com.mineRen.fismobile.viewmodel.provider

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.repository.model.provider.ProviderSearch
import com.mineRen.fismobile.view.provider.ProviderItemType

class ProviderSearchViewModel : ViewModel() {
    val title = ObservableField<String>()
    val headerText = ObservableField<String>()
    val searchResponse = ObservableField<ProviderSearch.Response>()
    var headerParticipantProviderItem = ProviderItemType.PROVIDER_ITEM
    val noResults = ObservableBoolean()
}
