/*
 * Fills the add-prescription screen from the view model's prescription form once per viewModel
 * assignment: the drug name text, the quantity input through FieldBindingRunnable, and a standing
 * order checkbox whose toggles are written back to the form.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import util.FieldBindingRunnable

class FragmentAddPrescriptionBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val payBottomDarker: View = root.findViewById(R.id.pay_bottom_darker)
    val filledInButton: View = root.findViewById(R.id.filled_in_button)

    var viewModel: MedicineCabinetViewModel? = null
        set(value) {
            field = value
            // Without a view model or form the field is stored and no view is touched.
            val form = value?.prescriptionForm ?: return
            root.findViewById<TextView>(R.id.drug_name).text = form.drug.get()?.drugName
            // Created with an empty trailing lambda and run once, right away, rather than
            // scheduled.
            FieldBindingRunnable(0, form.quantity, root.findViewById(R.id.quantity_input)) {}.run()
            root.findViewById<CheckBox>(R.id.standing_order).apply {
                // The form keeps the flag as the strings "Y" and "N"; any other value, null
                // included, shows unchecked.
                isChecked = form.standingOrder.get() == "Y"
                // Each toggle writes back; later changes made to form.standingOrder elsewhere do
                // not move the checkbox.
                setOnCheckedChangeListener { _, checked -> form.standingOrder.set(if (checked) "Y" else "N") }
            }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAddPrescriptionBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_add_prescription, parent, attachToParent)
    }
}
