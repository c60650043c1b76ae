package calculatormodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The funding calculator's state, scoped to funding_calculator_graph. An "add dependent" block starts when
 * the calculator opens the add-dependent flow; the ids added meanwhile are kept in [addedDependentIds] and
 * handed to the calculator when the block completes.
 */
class CalculatorViewModel : ViewModel() {

    /** The dependents added in the running block; null while no block runs. */
    var addedDependentIds: MutableList<String>? = null
        private set

    private val _addedDependents = MutableLiveData<List<String>>()

    /** The ids of the last completed block. */
    val addedDependents: LiveData<List<String>> = _addedDependents

    fun startAddDependentBlock() {
        addedDependentIds = mutableListOf()
    }

    fun addDependentBlockComplete() {
        addedDependentIds?.let { _addedDependents.value = it.toList() }
        addedDependentIds = null
    }
}
