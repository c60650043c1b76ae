/*
 * Collects the dependent ids added during one block: start opens a fresh list, and complete
 * publishes a copy to addedDependents and ends the block.
 */
package calculatormodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CalculatorViewModel : ViewModel() {

    var addedDependentIds: MutableList<String>? = null
        private set

    val addedDependents = MutableLiveData<List<String>>()

    fun startAddDependentBlock() {
        addedDependentIds = mutableListOf()
    }

    fun addDependentBlockComplete() {
        addedDependentIds?.let { addedDependents.value = it.toList() }
        addedDependentIds = null
    }
}
