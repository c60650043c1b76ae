package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The lost/stolen report of the card screen. */
class CardListViewModel : ViewModel() {
    val reportResult = ResultHolder<Unit>()
}
