/*
 * Shows a prescription-savings offer: the savings amount and two pharmacy rows, the new one and
 * the original. Each row is a small binding over its own nested view, and assigning viewState
 * redraws everything at once through executeBindings.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionPharmacy
import com.mineRen.fismobile.viewmodel.prescription.PrescriptionViewState

class PrescriptionSavingsPharmacyBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * requireViewById throws IllegalArgumentException if the id is missing under this row's root.
     */
    val pharmacyName: TextView = ViewCompat.requireViewById(root, R.id.pharmacy_name)
    val pharmacyPhoneEt: TextView = ViewCompat.requireViewById(root, R.id.pharmacy_phone_et)

    /**
     * A null pharmacy blanks both fields.
     */
    fun show(pharmacy: PrescriptionPharmacy?) {
        pharmacyName.text = pharmacy?.name
        pharmacyPhoneEt.text = pharmacy?.phone
    }
}

class FragmentPrescriptionSavingsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val optionHeading: TextView = ViewCompat.requireViewById(root, R.id.option_heading)
    val savingsText: TextView = ViewCompat.requireViewById(root, R.id.savings_text)
    /**
     * Both rows look up the same ids, but each inside its own nested view, so they do not clash.
     */
    val newPharmacy = PrescriptionSavingsPharmacyBinding(component, ViewCompat.requireViewById(root, R.id.new_pharmacy))
    val originalPharmacy = PrescriptionSavingsPharmacyBinding(component, ViewCompat.requireViewById(root, R.id.original_pharmacy))
    val hintText: TextView = ViewCompat.requireViewById(root, R.id.hint_text)
    val backButton: View = ViewCompat.requireViewById(root, R.id.back_button)

    /**
     * Setting this, even to null, rewrites the savings text and both rows; the heading, hint and
     * back button are left to the caller.
     */
    var viewState: PrescriptionViewState? = null
        set(value) {
            field = value
            executeBindings()
        }

    override fun executeBindings() {
        // With no state or no amount the text is cleared; otherwise the amount fills the format
        // argument of prescription_savings_amount.
        savingsText.text = viewState?.savingsAmount()?.let { root.context.getString(R.string.prescription_savings_amount, it) }
        newPharmacy.show(viewState?.newPharmacy)
        originalPharmacy.show(viewState?.oldPharmacy)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPrescriptionSavingsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_prescription_savings, parent, attachToParent)
    }
}
