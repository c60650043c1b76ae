package conditions

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.calculator.ConditionsState
import com.mineRen.fismobile.viewmodel.ResultHolder

/**
 * The employee's dependents, the conditions on offer and those assigned (P7), scoped to the graph of the
 * flow that shows them (funding_calculator_graph, or onboarding_graph). Loaded when created.
 */
class ConditionsViewModel(private val api: FundingApi) : ViewModel() {

    private val holder = ResultHolder<ConditionsState>()

    /** The load as a state: loading, the data, or the error. */
    val state: LiveData<ResultHolder.State<ConditionsState>> = holder.liveData

    init {
        loadUser()
    }

    fun currentState(): ConditionsState? = holder.value

    /** Loads the user's dependents and conditions again. */
    fun loadUser() = holder.launch(viewModelScope) { api.conditions() }
}
