/*
 * Lists the employee and each dependent with how many conditions are recorded for them, using view
 * models shared across funding_calculator_graph. Tapping a person opens their condition editor.
 * Add dependent starts a block in the calculator model and opens the add-dependent graph. Added
 * dependents trigger a user reload, and the reload redraws the list.
 */
package com.mineRen.fismobile.fragment.fundingCalculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import calculatormodel.CalculatorViewModel
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.util.baseActivity
import conditions.ConditionsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import util.observeState

/** Screen funding_calculator_fragment: the employee and dependents with their condition counts; Add dependent. */
class FundingCalculatorFragment : Fragment() {

    private val conditionsViewModel: ConditionsViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.funding_calculator_graph) })
    }
    private val calculatorViewModel: CalculatorViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.funding_calculator_graph) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_funding_calculator, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val people = view.findViewById<LinearLayout>(R.id.people_list)!!
        // Each state rebuilds the whole list. The leading null entry stands for the employee, so a
        // profile with two dependents gives three rows.
        conditionsViewModel.state.observeState(viewLifecycleOwner, { state ->
            people.removeAllViews()
            (listOf<Dependent?>(null) + state.profile?.dependents.orEmpty()).forEach { dependent ->
                people.addView(TextView(requireContext()).apply {
                    // Conditions are counted by matching dependentId. For the employee row the
                    // match is against null, so conditions with no dependentId count there.
                    text = getString(R.string.funding_person, dependent?.fullName ?: getString(R.string.funding_calculator_you),
                        state.dependentConditions.orEmpty().count { it.dependentId == dependent?.dependentId })
                    setOnClickListener {
                        // The person is passed as the "dependent" argument, null for the employee.
                        findNavController().navigate(R.id.funding_calculator_edit_condition_fragment, bundleOf("dependent" to dependent))
                    }
                })
            }
        }, baseActivity::showSpinner, baseActivity::hideSpinner, { baseActivity.showError(it) })
        // Any emission reloads the user, whatever value it carries.
        calculatorViewModel.addedDependents.observe(viewLifecycleOwner) { conditionsViewModel.loadUser() }
        view.findViewById<View>(R.id.add_dependent_button)!!.setOnClickListener {
            calculatorViewModel.startAddDependentBlock()
            findNavController().navigate(R.id.funding_calc_add_dependent_graph)
        }
    }
}
