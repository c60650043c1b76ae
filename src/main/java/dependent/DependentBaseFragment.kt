/*
 * Builds the first step of adding a dependent: name fields, a relationship spinner and a
 * birth-date entry, all written straight into the profile model. The birth date is picked on its
 * own screen and read back from the same model when this view is set up again. Next marks blank
 * names and calls navigateToAccounts only when every required value is present.
 */
package dependent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import util.bindTwoWay
import viewmodel.ProfileBaseViewModel

/** First step of adding a dependent: name, relationship, birth date (its own step); then [navigateToAccounts]. */
abstract class DependentBaseFragment : Fragment() {
    abstract fun navigateToAccounts()

    abstract fun profileViewModel(): ProfileBaseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_dependent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = profileViewModel()
        // Only first and last name go in this list, in that order; the indices below and the blank
        // check on Next rely on it, and the middle name stays optional.
        val names = listOf(R.id.first_name, R.id.last_name).map { requireViewById<EditText>(view, it) }
        bindTwoWay(model.firstName, names[0])
        bindTwoWay(model.middleName, requireViewById(view, R.id.middle_name))
        bindTwoWay(model.lastName, names[1])
        val relationship = requireViewById<Spinner>(view, R.id.relationship)
        model.relationships.observe(viewLifecycleOwner) {
            // The adapter is replaced each time relationships emit a new list.
            relationship.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, it)
            // indexOf gives -1 when the stored relationship is null or not offered, and
            // coerceAtLeast turns that into the first item: with items [A, B] and a stored C,
            // index -1 becomes 0 and A is shown.
            relationship.setSelection(it.indexOf(model.relationship.get()).coerceAtLeast(0))
        }
        relationship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Whatever the spinner reports as selected is written back as a String, so the model
            // follows the visible choice.
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) =
                model.relationship.set(parent.getItemAtPosition(position) as String)
            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }
        val birthDate = requireViewById<TextView>(view, R.id.birth_date)
        // An empty stored date shows the choose-date prompt; a null one leaves the text empty.
        birthDate.text = model.birthDate.get()?.ifEmpty { getString(R.string.add_dependent_choose_birth_date) }
        // The birth-date screen writes into this same model, which is where the date shown above
        // comes from.
        birthDate.setOnClickListener { findNavController().navigate(R.id.add_dependent_birth_date_fragment) }
        requireViewById<View>(view, R.id.next_button).setOnClickListener {
            val missing = names.filter { it.text.isNullOrBlank() }
            // Every blank name field gets the required error; a missing birth date or relationship
            // blocks Next without any message.
            missing.forEach { it.error = getString(R.string.add_dependent_name_required) }
            if (missing.isEmpty() && !model.birthDate.get().isNullOrEmpty() && !model.relationship.get().isNullOrEmpty()) navigateToAccounts()
        }
    }
}
