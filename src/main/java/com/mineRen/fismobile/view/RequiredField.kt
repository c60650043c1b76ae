package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mineRen.fismobile.R

/** A form entry that must be filled: its child `@id/required_error` shows when it is not. */
class RequiredField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var isRequired: Boolean = true

    fun setErrorVisible(visible: Boolean) {
        findViewById<View>(R.id.required_error)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
