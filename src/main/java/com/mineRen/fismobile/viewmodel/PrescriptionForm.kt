/*
 * Holds the prescription fields the form binds to and turns them into a PrescriptionRequest. start
 * must run before each add or edit, because it resets every field and so no value from the last
 * use carries over.
 */
package com.mineRen.fismobile.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.mineRen.fismobile.repository.model.drugs.Drug
import com.mineRen.fismobile.repository.model.drugs.Prescription
import navigation.PrescriptionRequest

/** The prescription being added (or [edited]); shared by the cabinet's drug search and form. */
class PrescriptionForm {
    val quantity = MutableLiveData<String>()
    val drug = ObservableField<Drug>()
    val standingOrder = ObservableField("N")
    var edited: Prescription? = null

    fun start(drug: Drug?, prescription: Prescription? = null) {
        edited = prescription
        this.drug.set(drug)
        quantity.value = prescription?.quantity
        // For a new prescription, standingOrder falls back to "N", and quantity becomes null.
        standingOrder.set(prescription?.standingOrderYn ?: "N")
    }

    fun request() = PrescriptionRequest(quantity.value, drug.get()?.ndc, standingOrder.get())
}
