// The account model (GET accounts); Parcelable as its JSON form.
package com.mineRen.fismobile.repository.model.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Every field has a default, so the class can be built empty; a null accountType makes both isHSA
 * and isFSA false.
 */
data class Account(
    val flexAccountId: String? = null,
    val displayHeader: String? = null,
    val accountType: String? = null,
    val balance: Double = 0.0,
    val highYieldOptIn: Boolean = false,
    val hsaSummary: HsaSummary? = null
) : Parcelable {

    data class HsaSummary(val totalPriorContributions: Double? = null, val totalAvailableToSpend: Double? = null)

    /**
     * The match is exact and case-sensitive: "hsa" is not an HSA.
     */
    fun isHSA() = accountType == "HSA"

    fun isFSA() = accountType == "FSA"

    /**
     * The whole object, nested HsaSummary included, travels as one Gson JSON string that
     * createFromParcel parses back, so there is no field order to keep in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account = Gson().fromJson(parcel.readString(), Account::class.java)
        override fun newArray(size: Int) = arrayOfNulls<Account>(size)
    }
}
