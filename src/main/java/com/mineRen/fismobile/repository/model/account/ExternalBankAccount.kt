/*
 * Holds an external bank account as nullable strings and parcels it by serializing the whole
 * object to JSON with Gson; CREATOR parses that string back into the class.
 */
package com.mineRen.fismobile.repository.model.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An HSA contribution (external) bank account; [status] PENDING until confirmed, then ACTIVE. */
data class ExternalBankAccount(
    val key: String? = null,
    val status: String? = null,
    val confirmDate: String? = null,
    val accountType: String? = null,
    val accountNumber: String? = null,
    val nickname: String? = null,
    val holderName: String? = null,
    val routingNumber: String? = null,
    val productPartnerId: String? = null
) : Parcelable {
    /**
     * A field added to the constructor enters the parcel with no change here, since Gson reflects
     * over every field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ExternalBankAccount> {
        override fun createFromParcel(parcel: Parcel): ExternalBankAccount = Gson().fromJson(parcel.readString(), ExternalBankAccount::class.java)
        override fun newArray(size: Int) = arrayOfNulls<ExternalBankAccount>(size)
    }
}
