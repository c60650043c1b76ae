/*
 * Binds one prescription row: the drug label view and the prescription it shows.
 */
package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.drugs.Prescription
import com.mineRen.fismobile.view.LabelView

class PrescriptionItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val drugLabel: LabelView = root.findViewById(R.id.drug_label)
    /**
     * Plain field; setting it does not update drugLabel.
     */
    var prescription: Prescription? = null
}
