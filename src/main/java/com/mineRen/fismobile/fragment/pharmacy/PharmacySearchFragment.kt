/*
 * Runs the pharmacy search form. The layout binds to a screen-scoped PharmacySearchViewModel. When
 * its search LiveData emits, the fragment logs an analytics event, writes the result into the
 * activity-shared ProviderSearchViewModel and navigates to the provider search graph. The shared
 * view model is where the result is handed over, so its title, response, header and noResults
 * fields are set before navigate is called. Loading and failure go through the hosting activity's
 * spinner and error handler, passed as the second, third and fourth observer arguments.
 */
package com.mineRen.fismobile.fragment.pharmacy

import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.analytics.AnalyticsEvents
import com.mineRen.fismobile.analytics.ProviderSearchEventParams
import com.mineRen.fismobile.databinding.PharmacySearchFragmentBinding
import com.mineRen.fismobile.logging.logError
import com.mineRen.fismobile.repository.model.provider.ProviderSearch
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.disableForTyping
import com.mineRen.fismobile.util.navigate
import com.mineRen.fismobile.view.provider.ProviderItemType
import com.mineRen.fismobile.viewmodel.participant.ParticipantViewModel
import com.mineRen.fismobile.viewmodel.pharmacy.PharmacySearchViewModel
import com.mineRen.fismobile.viewmodel.provider.ProviderSearchViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PharmacySearchFragment : Fragment() {
    private val pharmacySearchViewModel: PharmacySearchViewModel by viewModel()
    /**
     * Obtained with sharedViewModel, so it is scoped to the activity rather than this fragment,
     * and values set on it stay in place after navigating away.
     */
    private val providerSearchViewModel: ProviderSearchViewModel by sharedViewModel()
    /**
     * Non-null only between onCreateView and onDestroyView, which is why later accesses go through
     * ?.
     */
    private var binding: PharmacySearchFragmentBinding? = null
    private val participant: ParticipantViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = PharmacySearchFragmentBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@PharmacySearchFragment.pharmacySearchViewModel
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.clearZip?.setOnClickListener{  pharmacySearchViewModel.clearZip() }
        binding?.etZipCode?.run{
            // Limits typed characters to digits and the hyphen, which allows both a five-digit ZIP
            // and the hyphenated nine-digit form.
            keyListener = DigitsKeyListener.getInstance("1234567890-")
            disableForTyping(pharmacySearchViewModel.disableZip, this)
        }
        providerSearchViewModel.title.set(getString(R.string.find_pharmacy_title))
        pharmacySearchViewModel.findPharmacySearchLiveData.observe(
            viewLifecycleOwner,
            { responseModel ->

                baseActivity.analytics.logProviderEvent(
                    AnalyticsEvents.PHARMACY_SEARCH,
                    ProviderSearchEventParams("pharmacy",
                        employeeBirthDate = participant.currentParticipant().employeeBirthDate,
                        employeeGender = participant.currentParticipant().employeeGender.toString(),
                        searchName = pharmacySearchViewModel.disableZip.get(),
                        searchZip = pharmacySearchViewModel.zipInput.get())
                )

                providerSearchViewModel.run {
                    // Without a response, fall back to the values entered in the search form
                    searchResponse.set(responseModel ?: run {
                        // Example: a zipInput of "30301" gives 30301 for both numeric fields,
                        // while "30301-1234" or null fails toIntOrNull and both become 10. The
                        // text field takes disableZip, or an empty string when that is null.
                        val enteredNumber = pharmacySearchViewModel.zipInput.get()
                        val enteredZip = pharmacySearchViewModel.disableZip.get()
                        ProviderSearch.Response(
                            enteredNumber?.toIntOrNull() ?: 10,
                            enteredNumber?.toIntOrNull() ?: 10,
                            enteredZip ?: "",
                            emptyList()
                        )
                    })
                    headerParticipantProviderItem = ProviderItemType.PROVIDER_ITEM
                    headerText.set(getString(R.string.your_search_results_are_below))
                    noResults.set(false)
                    navigate(R.id.provider_search_graph)
                }
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            { exception ->
                baseActivity.handleError(exception, null)
                logError("Error during search of pharmacies: $exception")
            }
        )
    }


    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding is released here to drop references to
        // the destroyed views.
        binding = null
        super.onDestroyView()
    }


}
