package conditions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.calculator.CalculatorProfile
import com.mineRen.fismobile.repository.model.calculator.DependentConditionsRequest
import com.mineRen.fismobile.repository.model.calculator.VendorCondition
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.viewmodel.ResultHolder

/**
 * The conditions picked for one person: [dependent], or the employee when it is null. Saving sends the picked
 * conditions (P7); [apiCaller] carries the outcome.
 */
class EditConditionsViewModel(
    val dependent: Dependent?,
    val profile: CalculatorProfile?,
    private val hasAssignedConditions: Boolean,
    private val api: FundingApi
) : ViewModel() {

    val apiCaller = ResultHolder<Unit>()

    private val _messages = MutableLiveData<Int>()

    /** The list position of the last condition ticked or unticked. */
    val messages: LiveData<Int> = _messages

    private var selectedIds: MutableSet<String>? = null

    /** Starts from the conditions already assigned, once; later calls keep the user's picks. */
    fun initSelection(conditions: List<VendorCondition>) {
        if (selectedIds == null) selectedIds = conditions.map { it.uuid }.toMutableSet()
    }

    fun isSelected(condition: VendorCondition) = selectedIds?.contains(condition.uuid) == true

    fun setSelected(condition: VendorCondition, selected: Boolean, position: Int) {
        val ids = selectedIds ?: mutableSetOf<String>().also { selectedIds = it }
        if (selected) ids.add(condition.uuid) else ids.remove(condition.uuid)
        _messages.value = position
    }

    /** Saves the picks; with nothing picked and nothing assigned before there is nothing to send. */
    fun saveConditions() {
        val ids = selectedIds.orEmpty().toList()
        if (ids.isEmpty() && !hasAssignedConditions) {
            apiCaller.post(Unit)
            return
        }
        apiCaller.launch(viewModelScope) {
            api.updateDependentConditions(DependentConditionsRequest(dependent?.dependentId, ids))
            Unit
        }
    }
}
