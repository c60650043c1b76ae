/*
 * Holds the dependent form shared by the funding-calculator add-dependent steps.
 */
package dependentmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/** The dependent being added in funding_calc_add_dependent_graph, shared by its steps. */
class BirthDateViewModel : ViewModel() {
    val firstName = ObservableField("")
    val lastName = ObservableField("")
    /**
     * Starts as CHILD; isComplete does not check it.
     */
    val relationship = ObservableField(CHILD)
    val birthDate = ObservableField<String?>()

    /**
     * Requires non-blank first and last names and a set birth date.
     */
    fun isComplete() = !firstName.get().isNullOrBlank() && !lastName.get().isNullOrBlank() && birthDate.get() != null

    companion object {
        const val SPOUSE = "Spouse"
        const val CHILD = "Child"
    }
}
