/*
 * Exposes the single title view of a profile list row.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class ViewProfileAdapterItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * The !! makes a missing title id fail as soon as the binding is built.
     */
    val title: TextView = root.findViewById(R.id.title)!!

    companion object {
        /**
         * Forwards parent and the attach flag to DataBindingUtil for view_profile_adapter_item.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewProfileAdapterItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.view_profile_adapter_item, parent, attachToParent)
    }
}
