/*
 * Carries an HSA's account id, header and partner id, parceled as one Gson JSON string that
 * CREATOR parses back.
 */
package com.mineRen.fismobile.repository.model.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An HSA of the employee. */
data class HsaCustodian(val flexAccountId: String? = null, val displayHeader: String? = null, val productPartnerId: String? = null) : Parcelable {
    /**
     * Writing a single string removes any need to keep write and read order in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HsaCustodian> {
        override fun createFromParcel(parcel: Parcel): HsaCustodian = Gson().fromJson(parcel.readString(), HsaCustodian::class.java)
        override fun newArray(size: Int) = arrayOfNulls<HsaCustodian>(size)
    }
}
