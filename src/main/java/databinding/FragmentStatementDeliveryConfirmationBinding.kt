// Stands in for the generated binding of fragment_statement_delivery_confirmation.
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
import viewmodel.StatementDeliveryViewModel

/**
 * Holds the confirmation layout's message view and a statement-delivery model; nothing in this
 * class reacts to the model.
 */
class FragmentStatementDeliveryConfirmationBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Throws during construction if the layout has no message_view id.
     */
    val messageView: TextView = ViewCompat.requireViewById(root, R.id.message_view)

    /**
     * Plain field: setting it wires no listeners and updates no views.
     */
    var viewModel: StatementDeliveryViewModel? = null

    /**
     * Inflates fragment_statement_delivery_confirmation through DataBindingUtil into this binding
     * type.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStatementDeliveryConfirmationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_statement_delivery_confirmation, parent, attachToParent)
    }
}
