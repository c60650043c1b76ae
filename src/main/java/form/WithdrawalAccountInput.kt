/*
 * Defines the withdrawal-account form a layout drives, the object that saves it, and the fields
 * shared by every such form. All six text fields are created for every form, prefilled from the
 * given account; each subclass lists the ones it shows, and only those are validated and sent.
 * Confirmation fields are compared with the trimmed routing and account numbers.
 */
package form

import android.widget.EditText
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.repository.model.profile.WithdrawalAccount

/** The `form` of layout form_withdrawal_account. */
interface WithdrawalAccountInput {
    var accountType: AccountType

    /** Checks the fields; null when one is wrong. */
    fun toWithdrawalAccount(): WithdrawalAccount?
}

/** The `viewModel` of layout form_withdrawal_account: its submit button saves through it. */
interface WithdrawalAccountSubmitter {
    fun submitWithdrawalAccount(input: WithdrawalAccountInput)
}

/** The fields of a withdrawal account; each screen names and shows its own ([shownFields]). */
abstract class WithdrawalAccountFields(account: WithdrawalAccount?) : WithdrawalAccountInput {
    protected val bankNameField = TextField(account?.bankName, R.string.withdrawal_account_bank_name_error, TextField::required)
    protected val accountNameField = TextField(account?.accountName)
    protected val routingField = TextField(account?.routingNumber, R.string.withdrawal_account_routing_error, TextField::routingNumber)
    /**
     * The rule reads routingField when it runs, so the confirmation always checks against the
     * current routing number, whichever field validates first.
     */
    protected val routingConfirmField = TextField(account?.routingNumber, R.string.withdrawal_account_routing_confirm_error) { it == routingField.value() }
    protected val accountField = TextField(account?.accountNumber, R.string.withdrawal_account_number_error, TextField::accountNumber)
    protected val accountConfirmField = TextField(account?.accountNumber, R.string.withdrawal_account_number_confirm_error) { it == accountField.value() }

    override var accountType = account?.accountType ?: AccountType.NONE

    protected abstract val shownFields: List<TextField>

    val showsBankName get() = bankNameField in shownFields
    val showsAccountName get() = accountNameField in shownFields
    val showsRoutingConfirm get() = routingConfirmField in shownFields

    fun fill(account: WithdrawalAccount?) {
        bankNameField.set(account?.bankName.orEmpty())
        accountNameField.set(account?.accountName.orEmpty())
        // Both fields of each pair get the same value, so a freshly filled form passes its
        // confirmation checks.
        listOf(routingField, routingConfirmField).forEach { it.set(account?.routingNumber.orEmpty()) }
        listOf(accountField, accountConfirmField).forEach { it.set(account?.accountNumber.orEmpty()) }
        accountType = account?.accountType ?: AccountType.NONE
    }

    /**
     * Edit texts pair with fields in this order, bank name first; extra edit texts are ignored,
     * and when fewer are given the later fields show no errors.
     */
    fun showErrorsIn(vararg editTexts: EditText) =
        listOf(bankNameField, accountNameField, routingField, routingConfirmField, accountField, accountConfirmField)
            .zip(editTexts).forEach { (field, editText) -> field.showErrorIn(editText) }

    override fun toWithdrawalAccount(): WithdrawalAccount? {
        // map runs before all, so every shown field validates and sets its error rather than
        // stopping at the first failure. A NONE account type also fails, without setting any field
        // error.
        if (!shownFields.map { it.validate() }.all { it } || accountType == AccountType.NONE) return null
        // Hidden fields are sent as null; the routing and account numbers are always sent,
        // trimmed.
        val shown = { field: TextField -> field.value().takeIf { field in shownFields } }
        return WithdrawalAccount(shown(bankNameField), shown(accountNameField), routingField.value(), accountField.value(),
            accountType, routingNumberConfirm = shown(routingConfirmField), accountNumberConfirm = shown(accountConfirmField))
    }
}
