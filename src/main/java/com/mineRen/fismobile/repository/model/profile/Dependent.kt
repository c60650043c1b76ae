/*
 * A dependent's personal and address data plus a list of account strings, parceled as one Gson
 * JSON string that CREATOR parses back.
 */
package com.mineRen.fismobile.repository.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class Dependent(
    val dependentId: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val relationship: String? = null,
    val birthDate: String? = null,
    val ssn: String? = null,
    val phone: String? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val city: String? = null,
    val zip: String? = null,
    val accounts: List<String>? = null
) : Parcelable {

    /**
     * Joins only the non-null first and last names with a space and leaves out the middle name;
     * for example, first "A" with last null gives "A", and both null give an empty string.
     */
    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Dependent> {
        override fun createFromParcel(parcel: Parcel): Dependent = Gson().fromJson(parcel.readString(), Dependent::class.java)
        override fun newArray(size: Int) = arrayOfNulls<Dependent>(size)
    }
}
