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
import formatting.Formatters
import viewmodel.OnlineRepaymentViewModel

/** Stands in for the generated binding of layout fragment_online_repayment_pay_preview: shows the amount due as it comes. */
class FragmentOnlineRepaymentPayPreviewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val payAmount: TextView = ViewCompat.requireViewById(root, R.id.pay_amount)
    val totalRepaymentButton: View = ViewCompat.requireViewById(root, R.id.total_repayment_button)

    private val amountChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = executeBindings()
    }

    var vm: OnlineRepaymentViewModel? = null
        set(value) {
            field?.payModel?.removeOnPropertyChangedCallback(amountChanged)
            field = value
            value?.payModel?.addOnPropertyChangedCallback(amountChanged)
            executeBindings()
        }

    override fun executeBindings() {
        val amount = vm?.payModel?.payAmount ?: return
        payAmount.text = Formatters.currencyFormat.format(amount)
        totalRepaymentButton.isEnabled = amount > 0
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOnlineRepaymentPayPreviewBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_online_repayment_pay_preview, parent, attachToParent)
    }
}
