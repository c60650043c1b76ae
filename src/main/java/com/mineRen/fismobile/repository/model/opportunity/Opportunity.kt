/*
 * Prescription savings models: a saving option names which of card, pharmacy and generic drug
 * apply, with the matching pharmacy, generic drug and new price. PrescriptionOpportunity is
 * Parcelable by writing itself as one Gson JSON string and parsing it back in CREATOR, so its
 * nested pharmacy and drug objects cross the parcel without being Parcelable themselves.
 */
package com.mineRen.fismobile.repository.model.opportunity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

enum class OpportunityType { ADD_MOBILE_PHONE }

enum class PrescriptionSavingOption { CARD, CARD_AND_PHARMACIES, CARD_AND_GENERIC, CARD_AND_GENERIC_AND_PHARMACIES, UNKNOWN }

data class PrescriptionPharmacy(val name: String?, val phone: String?, val longitude: Double?, val latitude: Double?)

data class PrescriptionDrug(val id: String?, val name: String?)

data class PrescriptionOpportunity(
    val opportunityId: String,
    val savingOption: PrescriptionSavingOption?,
    val newPharmacy: PrescriptionPharmacy?,
    val genericDrug: PrescriptionDrug?,
    val newPrice: Double?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PrescriptionOpportunity> {
        override fun createFromParcel(parcel: Parcel): PrescriptionOpportunity =
            Gson().fromJson(parcel.readString(), PrescriptionOpportunity::class.java)

        override fun newArray(size: Int) = arrayOfNulls<PrescriptionOpportunity>(size)
    }
}
