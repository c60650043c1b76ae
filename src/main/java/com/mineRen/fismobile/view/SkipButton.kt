package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The "Skip" button of the onboarding steps: shown only while the user is onboarding. */
class SkipButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

    @set:JvmName("assignVisible")
    var visible: Boolean
        get() = visibility == VISIBLE
        set(value) {
            visibility = if (value) VISIBLE else GONE
        }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
