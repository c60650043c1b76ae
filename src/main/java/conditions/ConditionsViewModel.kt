/*
 * Loads the conditions once at creation and again on each loadUser call. currentState returns the
 * last successful value, and a failed reload leaves that value in place.
 */
package conditions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.calculator.ConditionsState
import com.mineRen.fismobile.viewmodel.ResultHolder

class ConditionsViewModel(private val api: FundingApi) : ViewModel() {

    private val holder = ResultHolder<ConditionsState>()

    val state = holder.liveData

    init {
        loadUser()
    }

    fun currentState(): ConditionsState? = holder.value

    fun loadUser() = holder.launch(viewModelScope) { api.conditions() }
}
