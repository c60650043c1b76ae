/*
 * Reports the card with the given last four digits to the server; reportResult carries the
 * outcome.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.viewmodel.ResultHolder

class CardListViewModel(private val api: HomeApi) : ViewModel() {
    val reportResult = ResultHolder<Unit>()

    fun reportCard(last4Digits: String) = reportResult.launch(viewModelScope) { api.reportCard(last4Digits) }
}
