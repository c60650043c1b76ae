/*
 * Shows the drug prices that the search screen stored in the view model tied to drug_search_graph.
 * When the view is created the current list is copied once into a DrugResultsAdapter, which also
 * receives the view model scoped to the activity. The right action button goes back to the search
 * fragment.
 */
package com.mineRen.fismobile.fragment.drugs

import adapter.DrugResultsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.mineRen.fismobile.R
import databinding.FragmentDrugSearchResultsBinding
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import com.mineRen.fismobile.util.navigateTo
import shared.SharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DrugSearchResultsFragment : Fragment() {
    companion object {
        const val initialIndex = 0
    }

    private var binding: FragmentDrugSearchResultsBinding? = null

    // View model shared across the drug search navigation graph
    private val viewModel: DrugSearchViewModel by lazy {
        // Same graph back stack entry as the search fragment, so drugPricings here holds what that
        // screen stored.
        getViewModel<DrugSearchViewModel>(ownerProducer = { findNavController().getBackStackEntry(R.id.drug_search_graph) })
    }

    // View model scoped to the hosting activity
    private val activityViewModel: SharedViewModel by lazy {
        // The cast assumes the host activity is a ViewModelStoreOwner; it is resolved on first use
        // in onViewCreated, while the fragment is attached.
        getViewModel<SharedViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentDrugSearchResultsBinding.inflate(inflater, container, false).also {
            it.viewModel = viewModel
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.rightActionButton?.setOnClickListener {
            navigateTo(R.id.drug_search_fragment)
        }

        binding?.resultsList?.layoutManager = LinearLayoutManager(context)
        val drugAdapter = DrugResultsAdapter(activityViewModel).apply {
            items.clear()
            // The list is read once, so later changes to drugPricings appear only after the view
            // is recreated; a null value shows an empty list.
            items.addAll(viewModel.drugPricings.get().orEmpty())
            refresh()
        }
        binding?.resultsList?.adapter = drugAdapter
    }

    override fun onDestroyView() {
        // Released before super so the destroyed view is not held.
        binding = null
        super.onDestroyView()
    }
}
