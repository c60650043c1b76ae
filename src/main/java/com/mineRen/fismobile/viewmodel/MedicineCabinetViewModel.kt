/*
 * Drives the medicine cabinet: opening, editing, adding and removing prescriptions, resetting the
 * participant and setting a default plan. Each add, edit or remove returns a participant, and
 * changed stores it in ParticipantSession and in participant and sets isModified. resetParticipant
 * clears isModified. Adding and editing read prescriptionForm, which editPrescription fills or
 * which is filled before addPrescription runs. Edit and remove act only once
 * onPrescriptionItemClick has set selectedPrescription; otherwise they return without doing
 * anything.
 */
package com.mineRen.fismobile.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import args.DrugSearchFragmentArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.repository.model.drugs.Prescription
import com.mineRen.fismobile.repository.model.participant.Participant
import data.ParticipantSession
import navigation.ScreenNavigator

class MedicineCabinetViewModel(
    private val api: CareApi,
    private val participantSession: ParticipantSession,
    private val navigator: ScreenNavigator,
    val prescriptionForm: PrescriptionForm
) : ViewModel() {
    val isModified = ObservableBoolean()
    val participant = ObservableField<Participant>()
    val selectedParticipant = ObservableField<Participant>()
    val selectedPrescription = ObservableField<Prescription>()
    val participantState = ResultHolder<Participant?>()
    val participantRefreshState = ResultHolder<Participant?>()
    val resetState = ResultHolder<Participant?>()
    val addPrescriptionResult = ResultHolder<Participant?>()
    val removeResult = ResultHolder<Participant?>()
    val result = ResultHolder<Participant?>()

    /**
     * Always fetches from the api, skipping the session's cached participant, and caches the
     * result; the caller supplies the coroutine.
     */
    suspend fun loadParticipant(): Participant? = participantSession.reload()

    /**
     * The reset participant replaces the cached one, and the screen counts as unmodified again.
     */
    suspend fun resetParticipant(): Participant? = api.resetParticipant().also {
        participantSession.update(it)
        isModified.set(false)
    }

    fun onPrescriptionItemClick(prescription: Prescription) {
        selectedPrescription.set(prescription)
        navigator.navigate(R.id.prescription_details_fragment)
    }

    fun editPrescription() {
        val prescription = selectedPrescription.get() ?: return
        prescriptionForm.start(prescription.drug, prescription)
        navigator.navigate(R.id.add_prescription_fragment)
    }

    fun findPharmacies() = navigator.navigate(R.id.drug_search_graph, DrugSearchFragmentArgs(selectedPrescription.get()).toBundle())

    fun removePrescription() {
        val id = selectedPrescription.get()?.id ?: return
        removeResult.launch(viewModelScope) { changed(api.removePrescription(id)) }
    }

    fun addPrescription() {
        val request = prescriptionForm.request()
        // A non-null edited id means an update of that prescription, and null means a new one. The
        // request and the id are both read before launch, so they reflect the form at the moment
        // of the tap.
        val id = prescriptionForm.edited?.id
        addPrescriptionResult.launch(viewModelScope) {
            changed(if (id == null) api.addPrescription(request) else api.updatePrescription(id, request))
        }
    }

    fun setDefaultParticipantExpenditurePlan() =
        result.launch(viewModelScope) { api.defaultExpenditurePlan().also(participantSession::update) }

    private fun changed(updated: Participant) = updated.also {
        participantSession.update(it)
        participant.set(it)
        isModified.set(true)
    }
}
