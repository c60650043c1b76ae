/*
 * Holds the drug search screens' bindable state and starts three requests: the participant load,
 * the drug search by name and the price lookup. Each request runs in viewModelScope through its
 * own ResultHolder. Picking a drug works in one of two modes, switched by a private flag. After
 * startDrugSearch has run, a pick starts the PrescriptionForm. Before that, a pick only copies the
 * drug's ndc into searchText for findDrugPrices.
 */
package com.mineRen.fismobile.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.repository.model.drugs.Drug
import com.mineRen.fismobile.repository.model.drugs.DrugPricing
import com.mineRen.fismobile.repository.model.drugs.Prescription
import com.mineRen.fismobile.repository.model.participant.Participant
import data.ParticipantSession
import navigation.ScreenNavigator

class DrugSearchViewModel(
    private val api: CareApi,
    private val participantSession: ParticipantSession,
    private val navigator: ScreenNavigator,
    private val prescriptionForm: PrescriptionForm
) : ViewModel() {
    val selectedDrug = ObservableField<Drug>()
    val selectedPrescription = ObservableField<Prescription>()
    val drugTypeTitle = ObservableField<String>()
    val drugTypePrompt = ObservableField<String>()
    val searchText = ObservableField("")
    var onDrugTypeClick: (() -> Unit)? = null
    val drugPricesResult = ResultHolder<List<DrugPricing>>()
    val drugPricings = ObservableField<List<DrugPricing>>()
    val participantResult = ResultHolder<Participant?>()
    val participant = ObservableField<Participant>()
    val drugs = ResultHolder<List<Drug>>()
    private var addsPrescription = false

    fun loadParticipant() = participantResult.launch(viewModelScope) { participantSession.load() }

    fun findDrugPrices() {
        // Typed text wins. Blank or null text falls back to the selected drug's ndc, and with
        // neither the request goes out with an empty code.
        val ndc = searchText.get()?.takeIf { it.isNotBlank() } ?: selectedDrug.get()?.ndc.orEmpty()
        drugPricesResult.launch(viewModelScope) { api.drugPrices(ndc) }
    }

    fun searchDrugs(name: String) = drugs.launch(viewModelScope) { api.drugs(name) }

    fun selectDrug(drug: Drug): Boolean {
        selectedDrug.set(drug)
        if (addsPrescription) prescriptionForm.start(drug) else searchText.set(drug.ndc)
        // Tells the caller which mode handled the pick: true means the prescription form was
        // started.
        return addsPrescription
    }

    fun startDrugSearch() {
        // Nothing in this class sets the flag back to false, so every later selectDrug feeds the
        // form.
        addsPrescription = true
        navigator.navigate(R.id.prescription_search_fragment)
    }

    fun observeUserNotSignedInDrugBottomDialog() = navigator.navigate(R.id.drug_search_graph)
}
