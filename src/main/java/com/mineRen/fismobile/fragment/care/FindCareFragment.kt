/*
 * Shows a grid of care categories, filtered by config flags, and when one is picked, it seeds the
 * shared CareViewModel, dispatches a search, records a screen event and navigates to that
 * category's screen. The view model comes from the find care graph's back stack entry, so the
 * screens reached from here share its state. On view creation it also observes the participant
 * result to fill in the insurance name. It then either refreshes an already loaded session or asks
 * once for location permission, and finally loads the participant. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.mineRen.fismobile.fragment.care

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.view.GridSelectableView
import analytics.NavDestinations
import config.ConfigRepository
import data.ParticipantSession
import databinding.FindCareFragmentBinding
import com.mineRen.fismobile.util.navigateTo
import extensions.requireBaseActivity
import com.mineRen.fismobile.util.Logger
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.CareViewModel
import viewmodel.SearchCareAction
import java.util.Locale

class FindCareFragment : Fragment() {
    private var binding: FindCareFragmentBinding? = null
    private val configProvider = inject<ConfigRepository>()
    private val participantSession = inject<ParticipantSession>()
    /**
     * Flag stored in the fragment's arguments, which are saved with the fragment, so the
     * permission prompt is shown at most once for this fragment even after its view is recreated.
     */
    private val isLocationPermissionRequestedKey = "isLocationPermissionRequested"

    // The view model is scoped to the find care navigation graph
    val careViewModel: CareViewModel by lazy {
        getViewModel<CareViewModel>(
            null,
            { findNavController().getBackStackEntry(R.id.find_care_graph) },
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarantees a bundle exists, so requireArguments() in onViewCreated neither throws nor
        // lacks a place to store the permission flag.
        if (arguments == null) {
            arguments = Bundle()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FindCareFragmentBinding.inflate(inflater, container, false).also {
            // Gives the layout's data binding expressions access to the view model.
            it.viewModel = careViewModel
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.careCategoryGrid?.let { gridView ->
            gridView.spanCount = 2
            // Each tile's label is the category's id string uppercased with Locale.US, and its
            // value is the enum itself, which the listener casts back.
            gridView.elements = listOf(
                CareCategory.PRIMARY_CARE_PROVIDER,
                CareCategory.SPECIALIST,
                CareCategory.URGENT_CARE_FACILITY,
                CareCategory.PROCEDURE,
                CareCategory.DRUG_PRICES,
                CareCategory.PHARMACY
            ).filter { careCategory ->
                when (careCategory) {
                    // Only pharmacy and drug prices depend on config; the rest are always listed.
                    // For example, with drug search off, five tiles are laid out over two columns.
                    CareCategory.PHARMACY -> configProvider.value.current()
                        .isFindPharmacyVisible
                    CareCategory.DRUG_PRICES -> configProvider.value.current()
                        .isDrugSearchVisible
                    else -> true
                }
            }.map { careCategory ->
                GridSelectableView.Element(
                    getString(careCategory.id).uppercase(Locale.US),
                    careCategory,
                    GridSelectableView.Style.TEXT_ICONED_VIEW
                )
            }

            // A tile whose value is null is ignored; nothing is set, tracked or navigated.
            gridView.setOnItemSelectedListener {
                (it.value as CareCategory?)?.also { careCategory ->
                    careViewModel.apply {
                        selectedCategory.set(careCategory)
                        pageSize.set("10")
                        // The action is given the view model itself, so the category and page size
                        // must be set before dispatching for the search to use them.
                        actions.dispatch(SearchCareAction(this))
                    }
                    requireBaseActivity().tracker.trackScreen(
                        when (careCategory) {
                            CareCategory.PRIMARY_CARE_PROVIDER -> NavDestinations.findCarePrimaryCare
                            CareCategory.URGENT_CARE_FACILITY -> NavDestinations.findCareUrgentCare
                            CareCategory.SPECIALIST -> NavDestinations.findCareSpecialist
                            CareCategory.PROCEDURE -> NavDestinations.findCareProcedure
                            CareCategory.PHARMACY -> NavDestinations.findCarePharmacy
                            CareCategory.DRUG_PRICES -> NavDestinations.findCareDrugPrices
                        }
                    )
                    // Primary care and urgent care share one search screen, and specialist and
                    // procedure share the care type screen. Drug prices opens a nested graph
                    // rather than a single fragment.
                    when (careCategory) {
                        CareCategory.PRIMARY_CARE_PROVIDER, CareCategory.URGENT_CARE_FACILITY -> navigateTo(
                            R.id.find_care_search_fragment
                        )
                        CareCategory.SPECIALIST, CareCategory.PROCEDURE -> navigateTo(
                            R.id.care_type_search_fragment
                        )
                        CareCategory.PHARMACY -> navigateTo(
                            R.id.find_pharmacy_fragment
                        )
                        CareCategory.DRUG_PRICES -> navigateTo(
                            R.id.drug_search_graph
                        )
                    }
                }

            }
        }
        binding?.clickView?.setOnClickListener {
        }


        // The spinner is shown while loading. On success, the insurance name is set only when the
        // participant has insurance details; otherwise the previous value stays.
        careViewModel.participantResult.observeResult(viewLifecycleOwner,
            onSuccess = {
                it?.insuranceInformation?.details?.also { insurance ->
                    careViewModel.participantInsuranceName.set(insurance.displayName)
                }
            },
            requireBaseActivity()::showSpinner,
            requireBaseActivity()::hideSpinner,
            onError = {
                Logger.error(this, "Error during loading participant: $it")
            })

        // A loaded session is only refreshed, so the permission prompt is reached only when no
        // participant has been loaded yet and location tracking is enabled.
        if (participantSession.value.isLoaded()) {
            participantSession.value.refresh()
        } else {
            if (!requireArguments().getBoolean(isLocationPermissionRequestedKey, false) && careViewModel.state.value.locationTrackingEnabled) {
                ActivityCompat.requestPermissions(
                    requireBaseActivity(),
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    802
                )
                // Set right after asking, whatever the user answers, so returning to this view
                // does not prompt again.
                requireArguments().putBoolean(isLocationPermissionRequestedKey, true)
            }
        }

        // Runs on both branches and feeds the participantResult observer registered above.
        careViewModel.loadParticipant()
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view hierarchy is not kept referenced while the
        // fragment itself lives on, for example on the back stack.
        binding = null
        super.onDestroyView()
    }


    /**
     * Only id is read in this file, as the grid label. Subtitle and titleShort are optional and
     * are null for procedure, drug prices and pharmacy.
     */
    enum class CareCategory(
        @StringRes val id: Int,
        @DrawableRes val drawable: Int,
        @StringRes val subtitle: Int? = null,
        @StringRes val titleShort: Int? = null
    ) {
        PRIMARY_CARE_PROVIDER(R.string.find_care_primary_care_n_provider, R.drawable.ic_icon_primary_care, null, R.string.find_care_primary_care),
        /**
         * Specialist uses the same icon as primary care.
         */
        SPECIALIST(R.string.find_care_a_specialist, R.drawable.ic_icon_primary_care, R.string.find_care_specialist_ex_cardiologist, R.string.find_care_specialist),
        PROCEDURE(R.string.find_care_procedure_n_cost, R.drawable.ic_icon_procedure),
        URGENT_CARE_FACILITY(R.string.find_care_urgent_care_n_facility, R.drawable.ic_icon_urgent_care, null, R.string.find_care_urgent_care),
        DRUG_PRICES(R.string.find_care_prescription_cost, R.drawable.ic_icon_prescription),
        PHARMACY(R.string.find_care_pharmacy, R.drawable.ic_icon_pharmacy)
    }
}
