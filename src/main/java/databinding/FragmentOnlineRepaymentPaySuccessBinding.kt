/*
 * Holds the pay-success screen's bonus amount, confirmation text and a button, plus a PayModel
 * slot. Setting vm changes no view, so the bonus and the confirmation must be written into these
 * fields by the caller.
 */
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
import com.mineRen.fismobile.repository.model.repayment.PayModel

class FragmentOnlineRepaymentPaySuccessBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val bonusAmount: TextView = ViewCompat.requireViewById(root, R.id.bonus_amount)
    val todoButton: View = ViewCompat.requireViewById(root, R.id.todo_button)
    val confirmationText: TextView = ViewCompat.requireViewById(root, R.id.confirmation_text)

    /**
     * Only stored; nothing in this binding reads it.
     */
    var vm: PayModel? = null

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOnlineRepaymentPaySuccessBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_online_repayment_pay_success, parent, attachToParent)
    }
}
