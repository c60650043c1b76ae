/*
 * Builds the first step of the funding-calculator dependent flow. Names bind both ways to the form
 * model, the radio group maps to SPOUSE or CHILD, and the birth-date button opens the picker step
 * that fills the same model. Next shows an error text until isComplete holds, then calls
 * navigateToAddDependentAccounts.
 */
package dependentbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependentmodel.BirthDateViewModel
import util.bindTwoWay

/** First step of adding a dependent to the funding calculator: name, relationship, birth date (its own step). */
abstract class DependentBaseFragment : Fragment() {

    abstract fun navigateToAddDependentAccounts()

    abstract fun getViewModel(): BirthDateViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_funding_calc_dependent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = getViewModel()
        bindTwoWay(model.firstName, view.findViewById<EditText>(R.id.first_name_input))
        bindTwoWay(model.lastName, view.findViewById<EditText>(R.id.last_name_input))
        view.findViewById<RadioGroup>(R.id.relationship_group)!!.apply {
            // Any stored value other than SPOUSE, null included, shows as child; check runs before
            // the listener is set, so restoring the state writes nothing back.
            check(if (model.relationship.get() == BirthDateViewModel.SPOUSE) R.id.relationship_spouse else R.id.relationship_child)
            // Any checked id other than the spouse button maps to CHILD.
            setOnCheckedChangeListener { _, id ->
                model.relationship.set(if (id == R.id.relationship_spouse) BirthDateViewModel.SPOUSE else BirthDateViewModel.CHILD)
            }
        }
        view.findViewById<Button>(R.id.birth_date_button)!!.apply {
            // A null birth date shows the placeholder; once the picker step sets one, that date
            // text is shown as stored.
            text = model.birthDate.get() ?: getString(R.string.funding_birth_date)
            setOnClickListener { findNavController().navigate(R.id.funding_calc_add_dependent_birth_date_fragment) }
        }
        view.findViewById<View>(R.id.next_button)!!.setOnClickListener {
            // The error text is hidden again as soon as a later tap finds the form complete.
            view.findViewById<View>(R.id.error_text)!!.visibility = if (model.isComplete()) View.GONE else View.VISIBLE
            if (model.isComplete()) navigateToAddDependentAccounts()
        }
    }
}
