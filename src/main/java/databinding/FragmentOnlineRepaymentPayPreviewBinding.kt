/*
 * Shows the repayment amount. Assigning vm subscribes to its payModel, and on each property change
 * the model's payAmount is formatted with the shared currency format and written into payAmount. A
 * null vm or payModel registers nothing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.repayment.PayModel
import formatting.Formatters
import viewmodel.OnlineRepaymentViewModel

/** Shows the amount due as the server sends it. */
class FragmentOnlineRepaymentPayPreviewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val payAmount: TextView = ViewCompat.requireViewById(root, R.id.pay_amount)
    val totalRepaymentButton: View = ViewCompat.requireViewById(root, R.id.total_repayment_button)

    var vm: OnlineRepaymentViewModel? = null
        set(value) {
            field = value
            // No text is set at assignment, so payAmount keeps its inflated text until payModel
            // first reports a change.
            value?.payModel?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // sender is cast to PayModel, which assumes payModel is one. Any property
                    // change reformats the amount, not only a change to payAmount itself.
                    payAmount.text = Formatters.currencyFormat.format((sender as PayModel).payAmount)
                }
            })
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOnlineRepaymentPayPreviewBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_online_repayment_pay_preview, parent, attachToParent)
    }
}
