/*
 * Lists care types loaded by a FindCareViewModel shared across the find-care graph. Tapping a type
 * stores its name and code in that view model and opens the search screen. While loading, the
 * activity spinner shows, and errors go to the activity.
 */
package com.mineRen.fismobile.fragment.care

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.FindCareViewModel

/** Picks the specialty or procedure of a care search (care_type_search_fragment). */
class CareTypeSearchFragment : Fragment(R.layout.fragment_care_type_search) {
    /**
     * Scoped to the find_care_graph back stack entry, so the search screen reads the same
     * selection.
     */
    private val viewModel: FindCareViewModel by viewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.find_care_graph) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be a ListView, or this cast throws.
        val list = view as ListView
        viewModel.careTypes.observe(viewLifecycleOwner, { types ->
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, types.map { it.name })
            // The listener is replaced with each new list, so a position always indexes the types
            // shown.
            list.setOnItemClickListener { _, _, position, _ ->
                viewModel.selectedObject.set(types[position].let { Pair(it.name, it.code) })
                navigate(R.id.find_care_search_fragment)
            }
        }, baseActivity::showSpinner, baseActivity::hideSpinner, { baseActivity.handleError(it) })
        viewModel.loadCareTypes()
    }
}
