/*
 * Wraps an already inflated settings view and exposes its version label and list.
 */
package com.mineRen.fismobile.databinding

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentSettingsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val versionName: TextView = root.findViewById(R.id.version_name)!!
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)!!

    companion object {
        /**
         * Builds the binding straight on the given view, with no component and no inflation, so
         * that view must hold both ids.
         */
        @JvmStatic
        fun bind(view: View) = FragmentSettingsBinding(null, view)
    }
}
