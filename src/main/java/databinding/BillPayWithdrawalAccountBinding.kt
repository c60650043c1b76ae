/*
 * Shows the withdrawal account of the profile view model's shown user in four text views and keeps
 * them current. Assigning profileViewModel moves one shared callback from the old shownUser
 * observable to the new one, then refreshes. Each later change to shownUser reruns
 * executeBindings, which reads the account afresh every time rather than caching it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import extensions.labelRes
import profile.ProfileViewModel
import util.InputTransformationMethod

/** Stands in for the generated binding of layout bill_pay_withdrawal_account. */
class BillPayWithdrawalAccountBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val editButton: View = requireViewById(root, R.id.edit_button)
    private val bankNameText: TextView = requireViewById(root, R.id.bank_name_text)
    private val accountNumberText: TextView = requireViewById(root, R.id.account_number_text)
    private val routingNumberText: TextView = requireViewById(root, R.id.routing_number_text)
    private val accountTypeText: TextView = requireViewById(root, R.id.account_type_text)

    /**
     * Kept in a field so the setter can remove this exact instance; a new object per assignment
     * could not be unregistered.
     */
    private val changed = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = executeBindings()
    }

    var profileViewModel: ProfileViewModel? = null
        set(value) {
            // Detaching first stops a replaced view model from refreshing this binding.
            field?.shownUser?.removeOnPropertyChangedCallback(changed)
            field = value
            value?.shownUser?.addOnPropertyChangedCallback(changed)
            executeBindings()
        }

    override fun executeBindings() {
        // A null view model, user or account makes every value below null, so all four texts are
        // cleared.
        val account = profileViewModel?.shownUser?.get()?.withdrawalAccount
        // Falls back to accountName only when bankName is null; with both null the text is
        // cleared.
        bankNameText.text = account?.bankName ?: account?.accountName
        accountNumberText.text = account?.accountNumber?.let { InputTransformationMethod.getTransformation(it, null) }
        routingNumberText.text = account?.routingNumber
        // The account type is shown as the string resource that labelRes maps it to, read from the
        // root's context.
        accountTypeText.text = account?.let { root.context.getString(it.accountType.labelRes()) }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BillPayWithdrawalAccountBinding =
            DataBindingUtil.inflate(inflater, R.layout.bill_pay_withdrawal_account, parent, attachToParent)
    }
}
