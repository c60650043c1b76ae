// Stands in for the lost card list view model.
package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.viewmodel.ResultHolder

class CardListViewModel : ViewModel() {
    val reportResult = ResultHolder<Unit>()
}
