package viewmodel

import androidx.databinding.ObservableField
import com.mineRen.fismobile.fragment.care.FindCareFragment

class SearchCareAction(val careViewModel: CareViewModel)

/** Hands the category picked on the grid to the search form (both view models of find_care_graph). */
class CareSearchActions {
    val category = ObservableField<FindCareFragment.CareCategory>()
    val pageSize = ObservableField<String>()

    fun dispatch(action: SearchCareAction) {
        category.set(action.careViewModel.selectedCategory.get())
        pageSize.set(action.careViewModel.pageSize.get())
    }
}
