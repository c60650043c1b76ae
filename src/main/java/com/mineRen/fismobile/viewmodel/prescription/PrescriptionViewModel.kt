/*
 * Loads the savings view state for one opportunity by its id; setting a new opportunity while a
 * load runs replaces that load.
 */
package com.mineRen.fismobile.viewmodel.prescription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionOpportunity
import com.mineRen.fismobile.viewmodel.ResultHolder

class PrescriptionViewModel(private val api: OnboardingApi) : ViewModel() {

    val liveData = ResultHolder<PrescriptionViewState>()

    fun setOpportunity(opportunity: PrescriptionOpportunity) =
        liveData.launch(viewModelScope) { api.prescriptionSavings(opportunity.opportunityId) }
}
