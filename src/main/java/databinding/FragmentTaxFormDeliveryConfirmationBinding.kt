package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.TaxFormViewModel

/** Binding of `fragment_tax_form_delivery_confirmation`: the done button sends the model's confirmation event (stands in for the generated class). */
class FragmentTaxFormDeliveryConfirmationBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val messageText: TextView = root.findViewById(R.id.message_text)
    val doneButton: View = root.findViewById(R.id.done_button)

    var model: TaxFormViewModel? = null
        set(value) {
            field = value
            doneButton.setOnClickListener { value?.confirmationEvent?.value = Unit }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaxFormDeliveryConfirmationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_tax_form_delivery_confirmation, parent, attachToParent)
    }
}
