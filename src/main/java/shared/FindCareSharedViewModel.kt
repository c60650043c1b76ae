package shared

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.repository.model.provider.Place
import model.FragmentMode
import viewmodel.FindCareViewModel

class FindCareSharedViewModel : ViewModel() {
    val title = ObservableField<String>()
    val resultsTitle = ObservableField<String>()
    val showProgressBar = ObservableBoolean()
    val placesList = mutableListOf<Place>()
    val placesState = ObservableField<FindCareViewModel.UiStatePlaces>()
    var activeResultsFragment = FragmentMode.PROVIDER_ITEM
}
