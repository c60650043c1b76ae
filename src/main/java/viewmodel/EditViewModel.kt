/*
 * Copies a dependent's values into string fields for the edit screen, loads the relationship
 * choices, and sends the edited copy or a deletion. onCancelInfo runs at start and again on cancel
 * to restore the dependent's values. onSaveInfo copies the fields onto the original dependent, so
 * values the form lacks are kept. Update results go to afterPutSubmittedRequest; a successful
 * delete calls deleteDependent.
 */
package viewmodel

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch
import java.time.LocalDate

/** Edits [dependent] of [profileUser]: save, cancel (back to the saved values), delete. */
class EditViewModel(private val dependent: Dependent, @Suppress("UNUSED_PARAMETER") profileUser: ProfileUser?, private val profiles: ProfileRepository) : ViewModel() {

    class DependentForm {
        val firstName = ObservableField("")
        val middleName = ObservableField("")
        val lastName = ObservableField("")
        val ssn = ObservableField("")
        val phone = ObservableField("")
        val addressLine1 = ObservableField("")
        val addressLine2 = ObservableField("")
        val city = ObservableField("")
        val zip = ObservableField("")
        val birthDate = ObservableField("")
        val relationship = ObservableField("")
    }

    /** The relationship drop-down of the layout. */
    class DropdownAdapter : BaseAdapter() {
        /**
         * Set through setAdapterData, which also tells the list to redraw.
         */
        var items: List<String> = emptyList()
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        /**
         * Reuses the recycled row when it is a TextView, otherwise creates a plain one.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            ((convertView as? TextView) ?: TextView(parent.context)).apply { text = items[position] }
    }

    val mode = DependentForm()
    private val relationships = MutableLiveData<List<String>>()
    /**
     * Emits once the relationships load, and never emits if that call fails.
     */
    val getDropDownArray: LiveData<List<String>> get() = relationships
    val dropdownAdapter = DropdownAdapter()
    val afterPutSubmittedRequest = ResultHolder<Dependent>()
    val afterPostSubmittedRequest = ResultHolder<ProfileUser?>()
    /**
     * Called only after a successful delete; while null, nothing further happens.
     */
    var deleteDependent: (() -> Unit)? = null

    init {
        // Fills the form before any view binds, using the same code as cancel.
        onCancelInfo()
        viewModelScope.launch {
            try {
                relationships.value = profiles.api.getRelationships()
            } catch (e: Exception) {
                // A failed load is only logged, and the dropdown gets no items from this view
                // model.
                Logger.error(this@EditViewModel, "Error loading relationships: $e")
            }
        }
    }

    /**
     * Works on the adapter passed in, which need not be dropdownAdapter, then asks its list to
     * redraw.
     */
    fun setAdapterData(items: List<String>, adapter: DropdownAdapter) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun onChooseDate(fragment: Fragment) {
        // Expects ISO yyyy-MM-dd text; blank or unparsable text opens the picker at today.
        val date = runCatching { LocalDate.parse(mode.birthDate.get()) }.getOrDefault(LocalDate.now())
        // DatePickerDialog months run 0 to 11 while LocalDate uses 1 to 12, hence the +1 here and
        // -1 below; the picked date is stored back as ISO text.
        DatePickerDialog(fragment.requireContext(), { _, year, month, day -> mode.birthDate.set(LocalDate.of(year, month + 1, day).toString()) },
            date.year, date.monthValue - 1, date.dayOfMonth).show()
    }

    fun onSaveInfo() {
        val edited = with(mode) {
            // Copies onto the original dependent so fields outside the form, such as dependentId,
            // are kept.
            dependent.copy(firstName = firstName.get(), middleName = middleName.get(), lastName = lastName.get(), ssn = ssn.get(),
                phone = phone.get(), addressLine1 = addressLine1.get(), addressLine2 = addressLine2.get(), city = city.get(),
                zip = zip.get(), birthDate = birthDate.get(), relationship = relationship.get())
        }
        // Uses the id of the dependent passed in; a missing id is sent as an empty string.
        afterPutSubmittedRequest.launch(viewModelScope) { profiles.api.updateDependent(dependent.dependentId.orEmpty(), edited) }
    }

    /**
     * Null values become empty strings, so the form never holds null.
     */
    fun onCancelInfo() = with(mode) {
        listOf(firstName to dependent.firstName, middleName to dependent.middleName, lastName to dependent.lastName, ssn to dependent.ssn,
            phone to dependent.phone, addressLine1 to dependent.addressLine1, addressLine2 to dependent.addressLine2, city to dependent.city,
            zip to dependent.zip, birthDate to dependent.birthDate, relationship to dependent.relationship)
            .forEach { (field, value) -> field.set(value.orEmpty()) }
    }

    fun onDeleteInfo() {
        viewModelScope.launch {
            try {
                profiles.api.deleteDependent(dependent.dependentId.orEmpty())
                // Reached only if the delete call returns without throwing.
                deleteDependent?.invoke()
            } catch (e: Exception) {
                // Failures are only logged; no holder or callback tells the screen.
                Logger.error(this@EditViewModel, "Error deleting the dependent: $e")
            }
        }
    }
}
