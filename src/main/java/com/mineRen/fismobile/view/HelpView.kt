/*
 * Collapsible help: a label from R.string.help toggles a text view filled from the layout's
 * android:text, and the listener fires on each expand, never on collapse.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mineRen.fismobile.R

/** "Help" that expands to the help text given in the layout (android:text); tells a listener when opened. */
class HelpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val toggle = TextView(context).apply { setText(R.string.help) }
    private val text = TextView(context).apply { visibility = View.GONE }
    private var onHelpExpanded: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        // Reads only android:text from the attributes; recycle frees the TypedArray and must come
        // after the read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            text.text = getText(0)
            recycle()
        }
        addView(toggle)
        addView(text)
        toggle.setOnClickListener {
            // The view expands whenever the text is not visible; for example, a first click shows
            // it and calls the listener, and a second click hides it.
            val expand = text.visibility != View.VISIBLE
            text.visibility = if (expand) View.VISIBLE else View.GONE
            if (expand) onHelpExpanded?.invoke()
        }
    }

    fun setOnHelpExpanded(listener: () -> Unit) {
        onHelpExpanded = listener
    }
}
