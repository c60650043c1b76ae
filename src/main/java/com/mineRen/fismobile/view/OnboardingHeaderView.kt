/*
 * A plain text view for the onboarding header; setServerLabelTitle only replaces its text.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OnboardingHeaderView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setServerLabelTitle(title: String) {
        text = title
    }
}
