/*
 * Pairs the old and new drug, pharmacy and price of one savings option.
 */
package com.mineRen.fismobile.viewmodel.prescription

import com.mineRen.fismobile.repository.model.opportunity.PrescriptionDrug
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionPharmacy
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionSavingOption

data class PrescriptionViewState(
    val prescriptionSavingsOption: PrescriptionSavingOption?,
    val newPharmacy: PrescriptionPharmacy?,
    val oldPharmacy: PrescriptionPharmacy?,
    val newDrug: PrescriptionDrug?,
    val oldDrug: PrescriptionDrug?,
    val newPrice: Double?,
    val oldPrice: Double? = null
) {
    /**
     * Old minus new price, or null unless both are known. Example: old 30.0 and new 12.5 give
     * 17.5; a new price above the old gives a negative amount.
     */
    fun savingsAmount(): Double? = if (oldPrice != null && newPrice != null) oldPrice - newPrice else null
}
