package dependentmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/**
 * The dependent being added in funding_calc_add_dependent_graph: name and relationship (first step), birth
 * date (birth-date step). Shared by every step of the flow.
 */
class BirthDateViewModel : ViewModel() {
    val firstName = ObservableField("")
    val lastName = ObservableField("")
    val relationship = ObservableField(RELATIONSHIP_CHILD)

    /** ISO date (yyyy-MM-dd), null until picked. */
    val birthDate = ObservableField<String?>()

    fun isComplete() = !firstName.get().isNullOrBlank() && !lastName.get().isNullOrBlank() && birthDate.get() != null

    companion object {
        const val RELATIONSHIP_SPOUSE = "Spouse"
        const val RELATIONSHIP_CHILD = "Child"
    }
}
