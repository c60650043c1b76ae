// Stands in for the generated binding of fragment_tax_form_delivery_confirmation (done sends the confirmation event).
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import viewmodel.TaxFormViewModel

/**
 * Wraps the tax-form delivery confirmation layout: a message text and a done button tied to the
 * model's confirmationEvent.
 */
class FragmentTaxFormDeliveryConfirmationBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val messageText: TextView = ViewCompat.requireViewById(root, R.id.message_text)
    /**
     * Looked up once at construction; a missing id throws there.
     */
    val doneButton: View = ViewCompat.requireViewById(root, R.id.done_button)

    /**
     * Setting the model rebinds doneButton to that instance, so the button always reports to the
     * most recently assigned model.
     */
    var model: TaxFormViewModel? = null
        set(value) {
            field = value
            // A click sets confirmationEvent to Unit, a bare signal; a null model or null event
            // makes the click a no-op.
            doneButton.setOnClickListener { value?.confirmationEvent?.value = Unit }
        }

    companion object {
        /**
         * Inflates fragment_tax_form_delivery_confirmation through DataBindingUtil.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaxFormDeliveryConfirmationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_tax_form_delivery_confirmation, parent, attachToParent)
    }
}
