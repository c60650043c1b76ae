package com.mineRen.fismobile.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** A row of page titles for a ViewPager: the current page's title is bold, a tapped title opens its page. */
class TabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var pager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = populate()
    }

    /**
     * Builds the tabs from [viewPager]'s adapter, which must be set first. The tabs always follow the adapter's
     * data changes (home fills its pager after setup), so [autoRefresh] changes nothing.
     */
    fun setupWithViewPager(viewPager: ViewPager?, @Suppress("UNUSED_PARAMETER") autoRefresh: Boolean) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager?.addOnPageChangeListener(pageListener)
        viewPager?.adapter?.registerDataSetObserver(adapterObserver)
        populate()
    }

    private fun populate() {
        removeAllViews()
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setPadding(16, 16, 16, 16)
                setOnClickListener { pager?.currentItem = i }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        select(pager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
