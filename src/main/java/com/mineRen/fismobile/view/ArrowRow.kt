package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mineRen.fismobile.R

/** A row that leads somewhere when its arrow (the child `@id/arrow`) shows; without it, the row only informs. */
class ArrowRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setArrowVisible(visible: Boolean) {
        findViewById<View>(R.id.arrow)?.visibility = if (visible) View.VISIBLE else View.GONE
        isEnabled = visible
    }
}
