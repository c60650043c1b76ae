/*
 * Searches drugs by the typed name through a DrugSearchViewModel, lists each result by name and
 * strength, and acts on the one tapped. Subclasses can override provideViewModel to supply a view
 * model from another scope.
 */
package com.mineRen.fismobile.fragment.drugs

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Finds a drug by name (drug_type_search_fragment); base of the cabinet's prescription search. */
open class DrugTypeSearchFragment : Fragment(R.layout.fragment_drug_type_search) {

    /**
     * By default the view model is scoped to the drug_search_graph back stack entry. It is fetched
     * once per onViewCreated.
     */
    open fun provideViewModel(): DrugSearchViewModel =
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.drug_search_graph) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = provideViewModel()
        val list = view.findViewById<ListView>(R.id.drug_list)
        view.findViewById<View>(R.id.drug_name_search_button).setOnClickListener {
            viewModel.searchDrugs(view.findViewById<EditText>(R.id.drug_name_input).text.toString())
        }
        // Each new result list replaces the adapter and the listener, so a position always indexes
        // the drugs shown.
        viewModel.drugs.observe(viewLifecycleOwner, { drugs ->
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, drugs.map { "${it.drugName} ${it.strength}" })
            // The Boolean from selectDrug picks the route: true opens the add-prescription screen,
            // and false goes back up.
            list.setOnItemClickListener { _, _, position, _ ->
                if (viewModel.selectDrug(drugs[position])) navigate(R.id.add_prescription_fragment) else findNavController().navigateUp()
            }
        }, baseActivity::showSpinner, baseActivity::hideSpinner, { baseActivity.handleError(it) })
    }
}
