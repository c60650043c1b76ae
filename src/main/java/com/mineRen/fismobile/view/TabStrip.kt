// Stands in for the Material tab layout of home: page titles, the current one bold; it always follows the adapter's data.
package com.mineRen.fismobile.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class TabStrip(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var pager: ViewPager? = null

    /**
     * Keeps the bold tab in step with the pager, whether the page changed by a swipe or by a tap
     * on a tab.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    /**
     * Rebuilds every tab when the adapter reports changed data, so the titles and the tab count
     * follow it.
     */
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = populate()
    }

    /**
     * Hooks the page listener and the data observer, then builds the tabs; autoRefresh is not
     * read. A null pager, or one without an adapter, leaves the strip empty.
     */
    fun setupWithViewPager(viewPager: ViewPager?, @Suppress("UNUSED_PARAMETER") autoRefresh: Boolean) {
        pager = viewPager
        viewPager?.addOnPageChangeListener(pageListener)
        viewPager?.adapter?.registerDataSetObserver(adapterObserver)
        populate()
    }

    /**
     * Clears all tabs first, so a repeat call never duplicates them. Each tab gets an equal share
     * of the width (width 0, weight 1), and a click moves the pager to that tab's index.
     */
    private fun populate() {
        removeAllViews()
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                setOnClickListener { pager?.currentItem = i }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Bolds the pager's current page, or index 0 when there is no pager.
        select(pager?.currentItem ?: 0)
    }

    /**
     * Bolds the tab at position and sets every other tab to normal; a position outside the tabs
     * leaves all of them normal.
     */
    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
