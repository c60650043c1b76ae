/*
 * Lists the onboarding steps and makes them Parcelable by name: writeToParcel stores the
 * constant's name, and CREATOR rebuilds it with valueOf, which throws on a null or unknown name.
 */
package com.mineRen.fismobile.onboarding

import android.os.Parcel
import android.os.Parcelable

enum class OnboardingStep : Parcelable {
    SwitchToDirectDeposit, AddEmailAddress, AddMobilePhone, SignUpForAlerts, SetUpMedicalCabinet, AddCondition, AlmostDone;

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(name)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OnboardingStep> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<OnboardingStep>(size)
    }
}
