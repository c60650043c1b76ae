/*
 * Exposes the zip-code field and its clear button, and wires the search button to the pharmacy
 * search view model.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.viewmodel.pharmacy.PharmacySearchViewModel

class PharmacySearchFragmentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * Missing ids throw when the binding is built.
     */
    val etZipCode: EditText = root.findViewById(R.id.et_zip_code)
    val clearZip: View = root.findViewById(R.id.clear_zip)

    /**
     * Each assignment replaces the search button's click listener with one that calls search on
     * the value assigned; assigning null leaves a listener that does nothing.
     */
    var viewModel: PharmacySearchViewModel? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.search_button).setOnClickListener { value?.search() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PharmacySearchFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.pharmacy_search_fragment, parent, attachToParent)
    }
}
