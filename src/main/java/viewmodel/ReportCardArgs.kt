// The card report arguments (sent under ReportCardArgs::class.java.name); Parcelable as its JSON form.
package viewmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class ReportCardArgs(val card: Card, val cardDetails: CardDetails? = null) : Parcelable {

    data class Card(val last4Digits: String)

    data class CardDetails(val canReissue: Boolean?)

    /**
     * The whole object, including the nested card and details, goes into the parcel as one JSON
     * string, so createFromParcel must read exactly that one string back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ReportCardArgs> {
        /**
         * Gson rebuilds the object, with its nested classes, from the single string that
         * writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): ReportCardArgs = Gson().fromJson(parcel.readString(), ReportCardArgs::class.java)
        override fun newArray(size: Int) = arrayOfNulls<ReportCardArgs>(size)
    }
}
