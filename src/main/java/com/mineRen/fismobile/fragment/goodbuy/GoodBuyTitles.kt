/*
 * Builds a GoodBuy card title from the participant's first and last name through the
 * goodbuyrxcard_title string.
 */
package com.mineRen.fismobile.fragment.goodbuy

import androidx.fragment.app.FragmentActivity
import com.mineRen.fismobile.R
import goodbuy.Participant

fun FragmentActivity.getTitleText(participant: Participant): CharSequence =
    getString(R.string.goodbuyrxcard_title, participant.firstName, participant.lastName)
