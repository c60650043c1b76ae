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
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import util.bindTwoWay
import viewmodel.ProfileBaseViewModel

/**
 * First step of adding a dependent (PROF-3): name, relationship and birth date (picked on the birth-date
 * step). Next goes on to the accounts step through [navigateToAccounts] once all are given.
 */
abstract class DependentBaseFragment : Fragment() {

    abstract fun navigateToAccounts()

    abstract fun profileViewModel(): ProfileBaseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_dependent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = profileViewModel()
        val firstName = ViewCompat.requireViewById<EditText>(view, R.id.first_name)
        val lastName = ViewCompat.requireViewById<EditText>(view, R.id.last_name)
        bindTwoWay(model.firstName, firstName)
        bindTwoWay(model.middleName, ViewCompat.requireViewById(view, R.id.middle_name))
        bindTwoWay(model.lastName, lastName)

        val relationship = ViewCompat.requireViewById<Spinner>(view, R.id.relationship)
        model.relationships.observe(viewLifecycleOwner) { choices ->
            relationship.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, choices)
            relationship.setSelection(choices.indexOf(model.relationship.get()).coerceAtLeast(0))
        }
        relationship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) =
                model.relationship.set(parent.getItemAtPosition(position) as String)
            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }

        val birthDate = ViewCompat.requireViewById<TextView>(view, R.id.birth_date)
        birthDate.text = model.birthDate.get()?.takeIf { it.isNotEmpty() } ?: getString(R.string.add_dependent_choose_birth_date)
        birthDate.setOnClickListener { findNavController().navigate(R.id.add_dependent_birth_date_fragment) }

        ViewCompat.requireViewById<View>(view, R.id.next_button).setOnClickListener {
            val missing = listOf(firstName, lastName).filter { it.text.isNullOrBlank() }
            missing.forEach { it.error = getString(R.string.add_dependent_name_required) }
            birthDate.error = if (model.birthDate.get().isNullOrEmpty()) getString(R.string.add_dependent_choose_birth_date) else null
            if (missing.isEmpty() && birthDate.error == null && !model.relationship.get().isNullOrEmpty()) navigateToAccounts()
        }
    }
}
