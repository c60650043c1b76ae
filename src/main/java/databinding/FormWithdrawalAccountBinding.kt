/*
 * Drives the withdrawal account form by wrapping the account type section and the entry fields in
 * bindings of their own. Assigning form runs executeBindings, which selects the stored account
 * type and, only for forms that are WithdrawalAccountFields, shows field errors and toggles the
 * optional rows. A submit click copies the selector's choice into the form, then hands the form to
 * viewModel, so both form and viewModel must be set for anything to be sent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.view.AccountTypeSelector
import com.mineRen.fismobile.view.SkipButton
import com.mineRen.fismobile.view.TitledLinearLayout
import form.WithdrawalAccountFields
import form.WithdrawalAccountInput
import form.WithdrawalAccountSubmitter

/** Stands in for the generated binding of layout form_withdrawal_account. */
class FormWithdrawalAccountBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val header: TitledLinearLayout = requireViewById(root, R.id.header)
    /**
     * titledLayout and toolbar both return header, so all three names reach one view.
     */
    val titledLayout: TitledLinearLayout get() = header
    val toolbar: TitledLinearLayout get() = header
    val headerText: TextView = requireViewById(root, R.id.header_text)
    val buttonSkip: SkipButton = requireViewById(root, R.id.button_skip)
    val buttonSubmit: TextView = requireViewById(root, R.id.button_submit)
    /**
     * Built on the nested section's root with this binding's component; accountType below is a
     * second name for it.
     */
    val accountTypeSection = FormWithdrawalAccountTypeBinding(component, requireViewById(root, R.id.account_type_section))
    val accountType: FormWithdrawalAccountTypeBinding get() = accountTypeSection
    /**
     * fields, bankDetails and accountFields all return this one binding.
     */
    val fields = FormWithdrawalAccountFieldsBinding(component, requireViewById(root, R.id.fields))
    val bankDetails: FormWithdrawalAccountFieldsBinding get() = fields
    val accountFields: FormWithdrawalAccountFieldsBinding get() = fields

    init {
        header.help = root.context.getString(R.string.withdrawal_account_help)
        // The click does nothing until form is set, since submit returns early on null.
        buttonSubmit.setOnClickListener { submit() }
    }

    var form: WithdrawalAccountInput? = null
        set(value) {
            field = value
            executeBindings()
        }

    var viewModel: WithdrawalAccountSubmitter? = null

    private fun submit() {
        val form = form ?: return
        // No selection falls back to AccountType.NONE, which is still written into the form.
        val type = accountTypeSection.typeSelector.selectedType ?: AccountType.NONE
        form.accountType = type
        // The error view is visible only for NONE; the call below runs either way and is skipped
        // only when viewModel is null.
        accountTypeSection.accountTypeError.visibility = if (type == AccountType.NONE) View.VISIBLE else View.GONE
        viewModel?.submitWithdrawalAccount(form)
    }

    override fun executeBindings() {
        val form = form ?: return
        // Runs for every form type, before the WithdrawalAccountFields check.
        accountTypeSection.typeSelector.select(form.accountType)
        (form as? WithdrawalAccountFields)?.let {
            with(fields) {
                // The six inputs are passed in this fixed order, which showErrorsIn relies on to
                // match errors to entries.
                it.showErrorsIn(bankNameInput, accountNameInput, routingNumberInput, routingNumberConfirmInput, accountNumberInput, accountNumberConfirmInput)
                bankNameContainer.visibility = if (it.showsBankName) View.VISIBLE else View.GONE
                accountNameContainer.visibility = if (it.showsAccountName) View.VISIBLE else View.GONE
                routingNumberConfirmContainer.visibility = if (it.showsRoutingConfirm) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FormWithdrawalAccountBinding =
            DataBindingUtil.inflate(inflater, R.layout.form_withdrawal_account, parent, attachToParent)
    }
}

/** The account-type part of form_withdrawal_account (layout form_withdrawal_account_type), under its three names. */
class FormWithdrawalAccountTypeBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val typeSelector: AccountTypeSelector = requireViewById(root, R.id.type_selector)
    /**
     * accountTypeRadio and accountType are further names for typeSelector.
     */
    val accountTypeRadio: AccountTypeSelector get() = typeSelector
    val accountType: AccountTypeSelector get() = typeSelector
    /**
     * Shown or hidden by the outer binding's submit, not by this class.
     */
    val accountTypeError: View = requireViewById(root, R.id.account_type_error)
}

/** The entries of form_withdrawal_account (layout form_withdrawal_account_fields), under the three screens' names. */
class FormWithdrawalAccountFieldsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val bankNameInput: EditText = requireViewById(root, R.id.bank_name)
    val accountNameInput: EditText = requireViewById(root, R.id.account_name)
    val routingNumberInput: EditText = requireViewById(root, R.id.routing_number)
    val routingNumberConfirmInput: EditText = requireViewById(root, R.id.routing_number_confirm)
    val accountNumberInput: EditText = requireViewById(root, R.id.account_number)
    val accountNumberConfirmInput: EditText = requireViewById(root, R.id.account_number_confirm)
    val bankNameContainer: View = requireViewById(root, R.id.bank_name_container)
    val accountNameContainer: View = requireViewById(root, R.id.account_name_container)
    val routingNumberConfirmContainer: View = requireViewById(root, R.id.routing_number_confirm_container)

    /**
     * The getters below give other names to the inputs above; several can return one EditText,
     * e.g. routingInput and accountRoutingNumber both return routingNumberInput.
     */
    val bankName: EditText get() = bankNameInput
    val accountRoutingNumber: EditText get() = routingNumberInput
    val reenteredRoutingNumber: EditText get() = routingNumberConfirmInput
    val accountAccountNumber: EditText get() = accountNumberInput
    val reenteredAccountNumber: EditText get() = accountNumberConfirmInput
    val routingInput: EditText get() = routingNumberInput
    val confirmAccountInput: EditText get() = accountNumberConfirmInput
}
