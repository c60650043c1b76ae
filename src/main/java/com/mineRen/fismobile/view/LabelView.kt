/*
 * Stacks a text label above any children added later, because init adds the label before a layout
 * inflates its children into this view; label reads and writes that text view directly.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A label on top of the views the layout puts in it. */
class LabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labelView = TextView(context)

    init {
        orientation = VERTICAL
        addView(labelView)
    }

    var label: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
        }

    /**
     * Does the same as setting label, and the SpannableString keeps its styling spans.
     */
    fun setSpannableLabel(label: SpannableString) {
        this.label = label
    }
}
