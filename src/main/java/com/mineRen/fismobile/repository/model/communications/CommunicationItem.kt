/*
 * A message with subject, body, sent date and read flag, parceled field by field: four strings,
 * then the flag as an int, read back by CREATOR in that same order.
 */
package com.mineRen.fismobile.repository.model.communications

import android.os.Parcel
import android.os.Parcelable

/** The communications model (Parcelable: the `message` navigation argument). */
data class CommunicationItem(
    val communicationRequestKey: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val sentDate: String? = null,
    val read: Boolean = false
) : Parcelable {

    /**
     * The write order must match the constructor argument order in createFromParcel; a new field
     * goes in at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(communicationRequestKey)
        parcel.writeString(subject)
        parcel.writeString(body)
        parcel.writeString(sentDate)
        parcel.writeInt(if (read) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CommunicationItem> {
        /**
         * The flag is read as an int, and any value other than 1 becomes false.
         */
        override fun createFromParcel(parcel: Parcel) = CommunicationItem(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<CommunicationItem>(size)
    }
}
