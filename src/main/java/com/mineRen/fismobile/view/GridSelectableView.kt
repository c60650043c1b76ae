/*
 * Lays out choices as rows of equal-width text cells, spanCount per row, and rebuilds every view
 * whenever elements, spanCount or the selection change. A click on an enabled cell selects it,
 * redraws, then calls the element listener and, for Item instances, the item listener; setChecked
 * and setSelected change the selection without calling either. Selection is compared with ==, so
 * elements match by identity unless a subclass overrides equals.
 */
package com.mineRen.fismobile.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mineRen.fismobile.R

/**
 * A grid of selectable choices (one can be selected at a time). The screens fill it with [Element]s (or
 * [Item]s) and listen for the one the user picks.
 */
class GridSelectableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Rendering checks style only against TEXT_ICONED_VIEW, which adds an icon above the text.
     */
    enum class Style { CHECKED_TEXT_SINGLE_SELECTION_VIEW, TEXT_ICONED_VIEW }
    enum class SelectionType { CHECKED_TEXT_SINGLE_SELECTION_VIEW }
    enum class SelectionMode { CHECKED_TEXT_SINGLE_SELECTION_VIEW }
    enum class ItemType { TEXT_VIEW }
    enum class ViewType { EMAIL_TEXT_VIEW, MOBILE_TEXT_VIEW, TEXT_VIEW }

    /** A choice: its [text], the [value] it stands for, how it looks, and whether it starts checked. */
    open class Element(
        val text: String,
        val value: Any? = null,
        val style: Any? = null,
        val checked: Boolean = false,
        val default: Any? = value,
        val enabled: Boolean = true
    ) {
        /**
         * Stores the selection mode as the style, so such elements render as plain text cells;
         * default falls back to value.
         */
        constructor(title: String, value: Any?, selectionMode: SelectionMode) : this(text = title, value = value, style = selectionMode)

        /**
         * Items override this with their own type; plain elements report their value.
         */
        open val type: Any? get() = value
    }

    /**
     * The type also goes in as the style, so an Item typed Style.TEXT_ICONED_VIEW gets an icon;
     * checked stays false.
     */
    class Item(text: String, value: Any? = null, override val type: Any? = null, enabled: Boolean = true) :
        Element(text, value, type, enabled = enabled)

    var spanCount: Int = 1
        set(value) {
            // Values below 1 become 1, so chunked never gets a zero size, which would throw; for
            // example, 0 becomes 1 and 3 stays 3.
            field = maxOf(1, value)
            render()
        }

    /**
     * setElements below also compiles to setElements(List), so the property setter needs another
     * JVM name.
     */
    @set:JvmName("assignElements")
    var elements: List<Element> = emptyList()
        set(value) {
            field = value
            // The first element marked checked becomes the selection; with none marked, any
            // earlier selection is dropped.
            selected = value.firstOrNull { it.checked }
            render()
        }

    /**
     * Renamed for the same reason: setOnItemSelectedListener(Function1) is also declared below.
     */
    @set:JvmName("assignOnItemSelectedListener")
    var onItemSelectedListener: ((Item) -> Unit)? = null

    /**
     * Set by both setOnItemSelectedListener and setOnSelectItemListener; the later call replaces
     * the earlier.
     */
    private var elementListener: ((Element) -> Unit)? = null

    var selected: Element? = null
        private set

    init {
        orientation = VERTICAL
    }

    fun setElements(elements: List<Element>) {
        this.elements = elements
    }

    /**
     * Despite sharing the item property's name, this sets the element listener, which fires for
     * every element, Items included.
     */
    fun setOnItemSelectedListener(listener: (Element) -> Unit) {
        elementListener = listener
    }

    fun setOnSelectItemListener(listener: (Element) -> Unit) {
        elementListener = listener
    }

    fun setSelected(item: Item) = setChecked(item)

    /** Marks [element] selected without telling the listeners. */
    fun setChecked(element: Element) {
        selected = element
        render()
    }

    /**
     * The selection is stored and drawn before either listener runs, so a listener reading
     * selected sees the new element.
     */
    private fun select(element: Element) {
        setChecked(element)
        elementListener?.invoke(element)
        (element as? Item)?.let { onItemSelectedListener?.invoke(it) }
    }

    private fun render() {
        removeAllViews()
        // Splits elements into rows of spanCount; for example, 5 elements with spanCount 2 give
        // rows of 2, 2 and 1.
        elements.chunked(spanCount).forEach { rowElements ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            // Width 0 with weight 1 gives each cell an equal share of the row.
            rowElements.forEach { element -> row.addView(cell(element), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
            // Pads a short last row with empty TextViews so its cells stay as wide as those in
            // full rows; in the example above, the last row gets one filler.
            repeat(spanCount - rowElements.size) { row.addView(TextView(context), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun cell(element: Element): TextView {
        val isSelected = element == selected
        val primary = ContextCompat.getColor(context, R.color.primary)
        return TextView(context).apply {
            text = element.text
            gravity = Gravity.CENTER
            // Padding is in raw pixels, not dp.
            setPadding(24, 32, 24, 32)
            isEnabled = element.enabled
            this.isSelected = isSelected
            // Text is white when selected, otherwise primary when enabled and gray when disabled.
            setTextColor(if (isSelected) Color.WHITE else if (element.enabled) primary else Color.GRAY)
            background = GradientDrawable().apply {
                cornerRadius = 12f
                setStroke(3, if (element.enabled) primary else Color.LTGRAY)
                // The fill is primary only for the selected cell; the stroke depends only on
                // enabled.
                setColor(if (isSelected) primary else Color.WHITE)
            }
            // Only cells styled TEXT_ICONED_VIEW look for an icon, placed above the text.
            if (element.style == Style.TEXT_ICONED_VIEW) iconOf(element.value)?.let {
                setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0)
            }
            // Clicking the cell that is already selected selects it again, so the listeners fire
            // again.
            setOnClickListener { if (element.enabled) select(element) }
        }
    }

    /** An iconed choice takes its icon from its value's `drawable` resource (e.g. a care category's). */
    private fun iconOf(value: Any?): Int? =
        try {
            // Calls a public getDrawable() on the value by reflection, e.g. a Kotlin property
            // named drawable; a null value or a result that is not an Int gives null.
            value?.javaClass?.getMethod("getDrawable")?.invoke(value) as? Int
        } catch (e: ReflectiveOperationException) {
            // A missing method or a failing call leaves the cell without an icon.
            null
        }
}
