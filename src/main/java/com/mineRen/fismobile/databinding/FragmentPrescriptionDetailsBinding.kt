/*
 * Exposes the prescription detail actions and writes the drug name from the medicine cabinet view
 * model.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel

class FragmentPrescriptionDetailsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * Kotlin checks the platform-typed result, so a missing id throws at construction.
     */
    val editView: View = root.findViewById(R.id.edit_view)
    val pharmaciesView: View = root.findViewById(R.id.pharmacies_view)
    val removeButton: View = root.findViewById(R.id.remove_button)

    /**
     * Copies the selected prescription's drug name once, and nothing here observes later changes.
     * A null prescription or drug leaves the name empty.
     */
    fun setViewModel(viewModel: MedicineCabinetViewModel) {
        root.findViewById<TextView>(R.id.drug_name).text = viewModel.selectedPrescription.get()?.drug?.drugName
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPrescriptionDetailsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_prescription_details, parent, attachToParent)
    }
}
