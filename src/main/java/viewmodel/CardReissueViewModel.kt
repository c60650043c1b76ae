package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The replacement-card text shown before reissuing (C1). */
data class ReissueText(val reissueText: String?, val reissueTextEnabled: Boolean?)

/** Reissues the employee's card after a lost/stolen report (C1); activity-scoped so it outlives the card screen. */
class CardReissueViewModel(internal val api: HomeApi) : ViewModel() {

    val reissueTextResult = ResultHolder<ReissueText?>()
    val reissueResult = ResultHolder<Unit>()

    fun reissueCard() = reissueResult.launch(viewModelScope) { api.reissueCard() }
}

fun CardReissueViewModel.loadReissueText() = reissueTextResult.launch(viewModelScope) { api.reissueText() }
