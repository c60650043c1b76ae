/*
 * Shows search results from one of two activity-scoped view models: pharmacy results when
 * find_pharmacy_fragment is in the back stack, care results otherwise. The chosen model supplies
 * the title and the places, shown as plain text rows. The care branch also shows the selected cost
 * estimate.
 */
package com.mineRen.fismobile.fragment.care

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.viewmodel.provider.ProviderSearchViewModel
import extensions.isInBackStack
import formatting.Formatters
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import shared.FindCareSharedViewModel
import viewmodel.FindCareViewModel

/** The places a care or pharmacy search found (start of provider_search_graph). */
class ProviderSearchResultsFragment : Fragment(R.layout.fragment_provider_search_results) {
    private val careResults: FindCareSharedViewModel by sharedViewModel()
    private val pharmacyResults: ProviderSearchViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.results_title)
        val places = if (isInBackStack(R.id.find_pharmacy_fragment)) {
            title.text = pharmacyResults.headerText.get()
            pharmacyResults.searchResponse.get()?.items
        } else {
            title.text = careResults.resultsTitle.get()
            // Looks up the graph-scoped FindCareViewModel here, and getBackStackEntry throws if
            // find_care_graph is not on the back stack. With no estimate selected, the text is
            // cleared.
            view.findViewById<TextView>(R.id.cost_estimate).text =
                getViewModel<FindCareViewModel>(ownerProducer = { findNavController().getBackStackEntry(R.id.find_care_graph) })
                    .selectedCostEstimate.get()?.let { "${it.procedureName}: ${it.averageCost?.let { c -> Formatters.currencyFormat.format(c) }}" }
            careResults.placesState.get()?.places
        }
        // A null list gives an empty adapter. Each row joins name, address and distance; a
        // distance of 2.5 ends the row with "(2.5 mi)".
        view.findViewById<ListView>(R.id.results_list).adapter = ArrayAdapter(
            view.context, android.R.layout.simple_list_item_1, places.orEmpty().map { "${it.name}, ${it.address} (${it.distance} mi)" }
        )
    }
}
