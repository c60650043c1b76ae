/*
 * Runs the find care search form. It binds the form to a FindCareViewModel shared across the find
 * care navigation graph, puts click listeners on the category, search and location controls, and
 * limits the zip code field to digits and hyphens. Two observers handle results: one for
 * geolocations and one for providers. When a result arrives, each logs a search analytics event,
 * writes a UiStatePlaces into the activity-scoped FindCareSharedViewModel and navigates to the
 * provider search graph. On an ApiException they write an empty state and still navigate, so the
 * results screen opens either way.
 */
package com.mineRen.fismobile.fragment.care

import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.analytics.AnalyticsEvents
import analytics.FindCareSearchParams
import base.BaseClickListener
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.careService.CareServiceCostEstimate
import databinding.FindCareSearchFragmentBinding
import employee.EmployeeDataSource
import listener.ClickActionListener
import listener.FragmentActionListener
import logging.logMessage
import model.FragmentMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import shared.FindCareSharedViewModel
import util.FieldBindingRunnable
import com.mineRen.fismobile.util.baseActivity
import util.mainHandler
import com.mineRen.fismobile.util.navigate
import viewmodel.FindCareViewModel

/**
 * Represents the Fragment of the search form of the find care feature.
 */
class SearchFormFragment : Fragment() {
    // Scoped to the find care navigation graph
    private val viewModel: FindCareViewModel by sharedViewModel(
        owner = { findNavController().getBackStackEntry(R.id.find_care_graph) }
    )
    /**
     * With no owner given, Koin scopes this view model to the host activity rather than to the
     * graph, so its places and title state outlive this screen.
     */
    private val sharedViewModel: FindCareSharedViewModel by sharedViewModel()
    private val employeeDataSource: EmployeeDataSource by inject()
    /**
     * Holds views, so it is only non-null between onCreateView and onDestroyView; every use goes
     * through a safe call.
     */
    private var binding: FindCareSearchFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        return FindCareSearchFragmentBinding.inflate(inflater, container, false).also {
            // Gives the layout's data binding expressions access to the graph-scoped view model.
            it.viewModel = viewModel
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared state is reset on each view creation, so results and errors from an earlier
        // search do not show when the form reappears.
        sharedViewModel.title.set(getString(R.string.find_care_title))
        sharedViewModel.showProgressBar.set(true)
        sharedViewModel.placesList.clear()
        viewModel.onPlacesError.set(null)
        binding?.lvSearchServiceCategory?.setOnClickListener(ClickActionListener(6, this))

        binding?.lvSearchBtn?.setOnClickListener(FragmentActionListener(this, 4))

        binding?.zipCode?.let { zipCode ->
            zipCode.keyListener = DigitsKeyListener.getInstance("1234567890-")
            // Handler.post runs the runnable later on the main looper, after this setup pass
            // finishes, rather than inline.
            mainHandler.post(
                FieldBindingRunnable(0, viewModel.userAccount, zipCode, {
                    // Only non-blank text is written back into the field, so an empty zip code
                    // stays untouched.
                    if (!zipCode.text.isNullOrBlank()) {
                        zipCode.setText(zipCode.text)
                    }
                })
            )
        }

        binding?.btnLocationChange?.setOnClickListener(BaseClickListener(7, this))

        // The second lambda shows the spinner and picks the results mode, the third hides the
        // spinner, and the fourth receives an ApiException.
        viewModel.geolocations.observe(
            viewLifecycleOwner,
            { uiStatePlacesParam: FindCareViewModel.UiStatePlaces? ->
                baseActivity.analyticsManager.logEvent(
                    AnalyticsEvents.FIND_CARE_SEARCH, FindCareSearchParams(
                        category = getString(viewModel.searchCategory.get()!!.id),
                        dateOfBirth = employeeDataSource.employee.employeeBirthDate,
                        sex = employeeDataSource.employee.employeeGender.toString(),
                        account = viewModel.userAccount.value,
                        radius = viewModel.radius.get()
                    )
                )
                // A null result falls back to an empty state. For example, radius "25" gives
                // currentPage and pageSize 25, while a null or non-numeric radius gives 10, and a
                // null userAccount gives an empty search term.
                sharedViewModel.placesState.set(
                    uiStatePlacesParam ?: run {
                        val radius = viewModel.radius.get()
                        val searchTerm = viewModel.userAccount.value
                        FindCareViewModel.UiStatePlaces(
                            currentPage = radius?.toIntOrNull() ?: 10,
                            pageSize = radius?.toIntOrNull() ?: 10,
                            searchTerm = searchTerm ?: "",
                            places = emptyList()
                        )
                    }
                )
                // Navigation happens only after placesState is set, so the results graph reads the
                // new state.
                navigate(R.id.provider_search_graph)
            },
            {
                // Geolocation searches always show the provider item list.
                baseActivity.showSpinner()
                sharedViewModel.activeResultsFragment = FragmentMode.PROVIDER_ITEM
                sharedViewModel.resultsTitle.set(getString(R.string.find_care_results_locations_doctors))
            },
            baseActivity::hideSpinner,
            { apiException: ApiException ->
                logMessage("Error during search of locations: $apiException")
                // On failure an empty state is built the same way as the null fallback, so the
                // results screen opens with no places instead of stale ones.
                val radius = viewModel.radius.get()
                val searchTerm = viewModel.userAccount.value
                sharedViewModel.placesState.set(
                    FindCareViewModel.UiStatePlaces(
                        currentPage = radius?.toIntOrNull() ?: 10,
                        pageSize = radius?.toIntOrNull() ?: 10,
                        searchTerm = searchTerm ?: "",
                        places = emptyList()
                    )
                )
                navigate(R.id.provider_search_graph)
            }
        )

        // The Pair carries the places state first and an optional CareServiceCostEstimate second;
        // wrong types there make the casts below throw.
        viewModel.providers.observe(
            viewLifecycleOwner,
            { data: Pair<*, *>? ->
                baseActivity.analyticsManager.logEvent(
                    AnalyticsEvents.FIND_CARE_SEARCH, FindCareSearchParams(
                        category = getString(viewModel.searchCategory.get()!!.id),

                        specialtyCode = if (viewModel.searchCategory.get()!! == FindCareFragment.CareCategory.SPECIALIST)
                            viewModel.selectedObject.get()?.second as String? else null,

                        procedureCode = if (viewModel.searchCategory.get()!! == FindCareFragment.CareCategory.PROCEDURE)
                            viewModel.selectedObject.get()?.second as String? else null,
                        dateOfBirth = employeeDataSource.employee.employeeBirthDate,
                        sex = employeeDataSource.employee.employeeGender.toString(),
                        account = viewModel.userAccount.value,
                        radius = viewModel.radius.get()
                    )
                )
                sharedViewModel.placesState.set(
                    data?.first as FindCareViewModel.UiStatePlaces? ?: run {
                        val radius = viewModel.radius.get()
                        val searchTerm = viewModel.userAccount.value
                        FindCareViewModel.UiStatePlaces(
                            currentPage = radius?.toIntOrNull() ?: 10,
                            pageSize = radius?.toIntOrNull() ?: 10,
                            searchTerm = searchTerm ?: "",
                            places = emptyList()
                        )
                    }
                )
                // A null pair clears the cost estimate, so an earlier estimate is not shown with
                // new results.
                viewModel.selectedCostEstimate.set(data?.second as CareServiceCostEstimate?)
                navigate(R.id.provider_search_graph)
            },
            {
                baseActivity.showSpinner()
                // The PROCEDURE category gets the procedure results view and title; every other
                // category gets the provider item list.
                if (viewModel.searchCategory.get() == FindCareFragment.CareCategory.PROCEDURE) {
                    sharedViewModel.activeResultsFragment = FragmentMode.PROCEDURE_ITEM
                    sharedViewModel.resultsTitle.set(getString(R.string.find_care_results_procedure))
                } else {
                    sharedViewModel.activeResultsFragment = FragmentMode.PROVIDER_ITEM
                    sharedViewModel.resultsTitle.set(getString(R.string.find_care_results_locations_doctors))
                }
            },
            baseActivity::hideSpinner,
            { apiException: ApiException ->
                logMessage("Error during search of providers: $apiException")
                val radius = viewModel.radius.get()
                val searchTerm = viewModel.userAccount.value
                sharedViewModel.placesState.set(
                    FindCareViewModel.UiStatePlaces(
                        currentPage = radius?.toIntOrNull() ?: 10,
                        pageSize = radius?.toIntOrNull() ?: 10,
                        searchTerm = searchTerm ?: "",
                        places = emptyList()
                    )
                )
                // The estimate is cleared on error so the results screen shows none from a
                // previous search.
                viewModel.selectedCostEstimate.set(null)
                navigate(R.id.provider_search_graph)
            }
        )
    }

    override fun onDestroyView() {
        // The reference is dropped before super so no views are held past the destroyed view.
        binding = null
        super.onDestroyView()
    }
}
