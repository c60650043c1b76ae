// The card reissue view model: reissuing closes the lost or stolen card and sends a new one.
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.viewmodel.ResultHolder

data class ReissueText(val reissueText: String?, val reissueTextEnabled: Boolean?)

class CardReissueViewModel(internal val api: HomeApi) : ViewModel() {

    val reissueTextResult = ResultHolder<ReissueText?>()
    private val reissueResult = ResultHolder<Unit>()
    /** The card the report screen was opened for. */
    var last4Digits: String? = null

    fun reissueCard() = reissueResult.launch(viewModelScope) { api.reissueCard(last4Digits) }
}

fun CardReissueViewModel.loadReissueText() = reissueTextResult.launch(viewModelScope) { api.reissueText(last4Digits) }
