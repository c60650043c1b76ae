/*
 * Collects a drug code from the user, optionally prefilled from a prescription navigation
 * argument, and asks the view model for drug prices and the participant. The view model is tied to
 * the drug_search_graph back stack entry, so the results screen reads the same instance and the
 * same drugPricings. onViewCreated first applies the argument and starts the participant load,
 * then wires input and click handlers, and last registers result observers that drive the spinner,
 * error handling and navigation to results.
 */
package com.mineRen.fismobile.fragment.drugs

import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import args.DrugSearchFragmentArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.drugs.DrugPricing
import databinding.FragmentDrugSearchBinding
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import com.mineRen.fismobile.util.baseActivity
import extensions.bindText
import com.mineRen.fismobile.util.navigateTo
import com.mineRen.fismobile.logging.logError
import state.NavigationState
import state.updateState
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DrugSearchFragment : Fragment() {
    /**
     * Only non-null between onCreateView and onDestroyView, so every use goes through safe calls
     * and does nothing once the view is gone.
     */
    private var binding: FragmentDrugSearchBinding? = null

    // View model shared across the drug search navigation graph
    private val viewModel: DrugSearchViewModel by lazy {
        // Resolved lazily on first use; getBackStackEntry throws IllegalArgumentException if
        // drug_search_graph is not on the back stack, so this fragment must be reached inside that
        // graph.
        getViewModel<DrugSearchViewModel>(ownerProducer = { findNavController().getBackStackEntry(R.id.drug_search_graph) })
    }
    private val navArgs by navArgs<DrugSearchFragmentArgs>()

    companion object {
        const val initialIndex = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentDrugSearchBinding.inflate(inflater, container, false).also {
            it.viewModel = viewModel
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check if a prescription was passed as a navigation argument
        navArgs.prescription?.let { prescription ->
            viewModel.selectedDrug.set(prescription.drug)
            // Storing both the drug and the whole prescription lets the screen open prefilled
            // instead of empty.
            viewModel.selectedPrescription.set(prescription)
            // Forces the binding to re-evaluate every expression so the prefilled values show at
            // once.
            binding?.invalidateAll()
        }

        // Trigger loading of the participant
        viewModel.loadParticipant()

        viewModel.drugTypeTitle.set(getString(R.string.drug_search_drug_type_title))
        viewModel.drugTypePrompt.set(getString(R.string.drug_search_drug_type_prompt))
        viewModel.onDrugTypeClick = {
            if (isAdded && isVisible) {
                // The isAdded and isVisible check stops a click from navigating while the fragment
                // is detached or hidden.
                navigateTo(R.id.drug_type_search_fragment)
            }
        }

        // Set only digits and "-" for "drugCodeInput" field
        val input = ("1234567890-")
        binding?.drugCodeInput?.run {
            // With this key listener, keyboard input keeps only these characters: "12-34" is
            // accepted, while a typed "a" or "." is dropped.
            keyListener = DigitsKeyListener.getInstance(input)
            // Two-way link between the field and searchText, which findDrugPrices can then read.
            bindText(viewModel.searchText, this)
        }

        binding?.searchButton?.setOnClickListener {
            // Only starts the request; the result comes back through drugPricesResult below.
            viewModel.findDrugPrices()
        }

        // Observe drug prices and participant results
        viewModel.run {
            // On success a null list becomes empty through orEmpty, so the results screen never
            // reads null. The navigation state is updated before moving to the results fragment.
            drugPricesResult.observe(viewLifecycleOwner,
                onSuccess = { pricings: List<DrugPricing>? ->
                    viewModel.drugPricings.set(pricings.orEmpty())
                    updateState(baseActivity.navigationState, NavigationState.DRUG_SEARCH_RESULTS)
                    navigateTo(R.id.drug_search_results_fragment)
                },
                onLoading = baseActivity::showSpinner,
                onFinish = baseActivity::hideSpinner,
                onError = {
                    baseActivity.handleError(it)
                    logError(this@DrugSearchFragment, "Error during looking for drug prices: $it")
                }
            )
            // A loaded participant is stored and the whole binding is refreshed so views that
            // depend on it update.
            participantResult.observe(viewLifecycleOwner,
                onSuccess = {
                    viewModel.participant.set(it)
                    binding?.invalidateAll()
                },
                onLoading = baseActivity::showSpinner,
                onFinish = baseActivity::hideSpinner,
                onError = {
                    baseActivity.handleError(it)
                    logError(this@DrugSearchFragment, "Error during loading participant: $it")
                }
            )
        }
    }

    override fun onDestroyView() {
        // Dropping the reference before super keeps the old view hierarchy from staying reachable
        // after the view is destroyed.
        binding = null
        super.onDestroyView()
    }
}
