/*
 * Tracks the ticked conditions as a set of uuids and saves them for the dependent. initSelection
 * seeds the set only while it is null, so a screen rebuilt after changes keeps the user's picks.
 * setSelected edits the set and posts the row position to messages. saveConditions sends the ids,
 * or reports success at once without a request when nothing is ticked and nothing was assigned
 * before.
 */
package conditions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.calculator.DependentConditionsRequest
import com.mineRen.fismobile.repository.model.calculator.VendorCondition
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The conditions picked for [dependent] (the employee when null), saved by [saveConditions]. */
class EditConditionsViewModel(
    val dependent: Dependent?,
    private val hasAssignedConditions: Boolean,
    private val api: FundingApi
) : ViewModel() {

    val apiCaller = ResultHolder<Unit>()

    /** The list position of the last condition ticked or unticked. */
    val messages = MutableLiveData<Int>()

    private var selectedIds: MutableSet<String>? = null

    fun initSelection(conditions: List<VendorCondition>) {
        if (selectedIds == null) selectedIds = conditions.map { it.uuid }.toMutableSet()
    }

    fun isSelected(condition: VendorCondition) = selectedIds?.contains(condition.uuid) == true

    fun setSelected(condition: VendorCondition, selected: Boolean, position: Int) {
        // Creates the set here if setSelected runs before initSelection, so later calls of
        // initSelection no longer seed it.
        val ids = selectedIds ?: mutableSetOf<String>().also { selectedIds = it }
        if (selected) ids.add(condition.uuid) else ids.remove(condition.uuid)
        messages.value = position
    }

    fun saveConditions() {
        val ids = selectedIds.orEmpty().toList()
        if (ids.isEmpty() && !hasAssignedConditions) return apiCaller.post(Unit)
        apiCaller.launch(viewModelScope) {
            api.updateDependentConditions(DependentConditionsRequest(dependent?.dependentId, ids))
            // Discards the api's return value, so the holder reports only that the save finished.
            Unit
        }
    }
}
