/*
 * Binds an EditViewModel to the dependent edit form: most entries and buttons are exposed for the
 * owner, while the birth date button text and relationship spinner are driven here. Assigning
 * viewModel moves the shared callback from the old model's birthDate and relationship to the new
 * ones, attaches the dropdown adapter and listeners, and refreshes. Later changes to either
 * observable, or to the adapter's data, rerun executeBindings, and spinner picks write back into
 * mode.relationship.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.EditViewModel

/** Stands in for the generated binding of layout fragment_edit_dependent. */
class FragmentEditDependentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val chooseDate: Button = requireViewById(root, R.id.choose_date)
    val saveInfo: View = requireViewById(root, R.id.save_info)
    val buttonCancel: View = requireViewById(root, R.id.button_cancel)
    val firstName: EditText = requireViewById(root, R.id.first_name)
    val middleName: EditText = requireViewById(root, R.id.middle_name)
    val lastName: EditText = requireViewById(root, R.id.last_name)
    val ssn: EditText = requireViewById(root, R.id.ssn)
    val phone: EditText = requireViewById(root, R.id.phone)
    val addressLine1: EditText = requireViewById(root, R.id.address_line1)
    val addressLine2: EditText = requireViewById(root, R.id.address_line2)
    val city: EditText = requireViewById(root, R.id.city)
    val zip: EditText = requireViewById(root, R.id.zip)
    private val relationshipSpinner: Spinner = requireViewById(root, R.id.relationship_spinner)
    private val deleteButton: View = requireViewById(root, R.id.delete_button)

    /**
     * One instance so the setter can remove it from the old model.
     */
    private val changed = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = executeBindings()
    }

    var viewModel: EditViewModel? = null
        set(value) {
            // Detached before the field changes, because afterwards the old model is no longer
            // reachable here.
            field?.mode?.birthDate?.removeOnPropertyChangedCallback(changed)
            field?.mode?.relationship?.removeOnPropertyChangedCallback(changed)
            field = value
            value ?: return
            value.mode.birthDate.addOnPropertyChangedCallback(changed)
            value.mode.relationship.addOnPropertyChangedCallback(changed)
            relationshipSpinner.adapter = value.dropdownAdapter
            // Reruns executeBindings whenever the adapter reports a data change, so the stored
            // relationship is matched against the new items.
            value.dropdownAdapter.registerDataSetObserver(object : android.database.DataSetObserver() {
                override fun onChanged() = executeBindings()
            })
            relationshipSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Writes the picked item into relationship, whose callback reruns executeBindings;
                // that call finds the spinner already at the position and does not select again.
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
                    value.mode.relationship.set(value.dropdownAdapter.getItem(position))
                override fun onNothingSelected(parent: AdapterView<*>) = Unit
            }
            deleteButton.setOnClickListener { value.onDeleteInfo() }
            executeBindings()
        }

    override fun executeBindings() {
        val model = viewModel ?: return
        chooseDate.text = model.mode.birthDate.get()
        // indexOf gives -1 when the relationship is null or absent from the items, and the spinner
        // then keeps its current selection; e.g. items [A, B] with relationship B gives 1.
        val position = model.dropdownAdapter.items.indexOf(model.mode.relationship.get())
        // Skipping setSelection when the spinner already shows the position ends the loop with the
        // selection listener above.
        if (position >= 0 && relationshipSpinner.selectedItemPosition != position) relationshipSpinner.setSelection(position)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEditDependentBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_edit_dependent, parent, attachToParent)
    }
}
