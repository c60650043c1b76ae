/*
 * Builds a fixed header of four text views: title, subtitle, a Help toggle and the help text. All
 * four start hidden and are added in init, before any inflated children. Setting title or subtitle
 * shows that view only for non-empty text. Setting help shows only the toggle. Tapping the toggle
 * flips the help text between shown and gone, and it calls the onHelpExpanded listener on each
 * expand but never on a collapse.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.mineRen.fismobile.R

/**
 * A vertical layout headed by a title, a subtitle and, when a screen gives one, a help text that the user
 * expands by tapping "Help".
 */
class TitledLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { textSize = 22f; visibility = View.GONE }
    private val subtitleView = TextView(context).apply { visibility = View.GONE }
    private val helpToggle = TextView(context).apply { setText(R.string.help); visibility = View.GONE }
    private val helpView = TextView(context).apply { visibility = View.GONE }
    /**
     * Optional, and set through setOnHelpExpanded; while it is null, expanding the help only shows
     * the text.
     */
    private var onHelpExpanded: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        listOf(titleView, subtitleView, helpToggle, helpView).forEach { addView(it) }
        helpToggle.setOnClickListener {
            val expand = helpView.visibility != View.VISIBLE
            helpView.visibility = if (expand) View.VISIBLE else View.GONE
            if (expand) onHelpExpanded?.invoke()
        }
    }

    var title: CharSequence?
        get() = titleView.text
        set(value) = show(titleView, value)

    var subtitle: CharSequence?
        get() = subtitleView.text
        set(value) = show(subtitleView, value)

    var help: CharSequence?
        get() = helpView.text
        set(value) {
            helpView.text = value
            // The help text stays hidden until the toggle is tapped; only the toggle follows
            // whether help is empty.
            helpToggle.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
    }

    /** -1 leaves the subtitle out. */
    fun setSubTitle(@StringRes subtitle: Int) {
        // Any value other than -1 must be a real string resource id, or getString throws.
        this.subtitle = if (subtitle == -1) null else context.getString(subtitle)
    }

    fun setOnHelpExpanded(listener: () -> Unit) {
        onHelpExpanded = listener
    }

    /**
     * Used for title and subtitle: a null or empty text makes the view GONE, so it takes no space
     * in the layout.
     */
    private fun show(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
