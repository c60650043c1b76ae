/*
 * Shows one external bank account on the HSA contributions details layout and wires its edit,
 * validate and delete buttons to a navigator. Setting account refreshes all the texts through
 * executeBindings, and setting navigator replaces the three click listeners.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import navigation.HsaContributionsNavigator
import util.InputTransformationMethod

/** Stands in for the generated binding of layout hsa_contributions_account_details. */
class HsaContributionsAccountDetailsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    private val nicknameText: TextView = requireViewById(root, R.id.nickname_text)
    private val holderNameText: TextView = requireViewById(root, R.id.holder_name_text)
    private val accountNumberText: TextView = requireViewById(root, R.id.account_number_text)
    private val routingNumberText: TextView = requireViewById(root, R.id.routing_number_text)
    private val statusText: TextView = requireViewById(root, R.id.status_text)
    private val editButton: View = requireViewById(root, R.id.edit_button)
    private val validateButton: View = requireViewById(root, R.id.validate_button)
    private val deleteButton: View = requireViewById(root, R.id.delete_button)

    /**
     * Setting this to null leaves the last account on screen, because executeBindings returns
     * early.
     */
    var account: ExternalBankAccount? = null
        set(value) {
            field = value
            executeBindings()
        }

    var navigator: HsaContributionsNavigator? = null
        set(value) {
            field = value
            // The listeners capture the new value, so a null navigator leaves buttons that do
            // nothing when tapped.
            editButton.setOnClickListener { value?.navigateToAccountForm() }
            validateButton.setOnClickListener { value?.navigateToAccountValidation() }
            deleteButton.setOnClickListener { value?.confirmDelete() }
        }

    override fun executeBindings() {
        val account = account ?: return
        nicknameText.text = account.nickname
        holderNameText.text = account.holderName
        // The account number is shown through InputTransformationMethod's transformation; a null
        // number leaves the text empty.
        accountNumberText.text = account.accountNumber?.let { InputTransformationMethod.getTransformation(it, null) }
        routingNumberText.text = account.routingNumber
        // Null parts are dropped before joining, e.g. status PENDING with no confirm date shows
        // "PENDING", and both null give an empty string.
        statusText.text = listOfNotNull(account.status, account.confirmDate).joinToString(" ")
        // Only an exact, case-sensitive PENDING shows the validate button; any other status, or
        // null, hides it.
        validateButton.visibility = if (account.status == PENDING) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PENDING = "PENDING"

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HsaContributionsAccountDetailsBinding =
            DataBindingUtil.inflate(inflater, R.layout.hsa_contributions_account_details, parent, attachToParent)
    }
}
