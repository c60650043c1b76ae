package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import viewmodel.TaxFormViewModel

/** Binding of `fragment_tax_form_delivery`: the save button sends the model's delivery event (stands in for the generated class). */
class FragmentTaxFormDeliveryBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val gridView: GridSelectableView = root.findViewById(R.id.grid_view)
    val saveButton: View = root.findViewById(R.id.save_button)

    var model: TaxFormViewModel? = null
        set(value) {
            field = value
            saveButton.setOnClickListener { value?.deliveryEvent?.value = Unit }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaxFormDeliveryBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_tax_form_delivery, parent, attachToParent)
    }
}
