/*
 * Three screens' views of the same withdrawal-account fields: each renames the shared fields for
 * its layout and lists the ones it shows, which decides what is validated and sent. The
 * direct-deposit form leaves out bank name, the profile view state leaves out account name, and
 * the bill-pay form leaves out routing confirmation.
 */
package form

import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.profile.WithdrawalAccount

/** The direct-deposit opportunity's form. */
class WithdrawalAccountForm(account: WithdrawalAccount?) : WithdrawalAccountFields(account) {
    val accountName get() = accountNameField
    val routingNumber get() = routingField
    val routingNumberConfirm get() = routingConfirmField
    val accountNumber get() = accountField
    val accountNumberConfirm get() = accountConfirmField
    /**
     * No bank name here, so toWithdrawalAccount neither checks it nor sends it.
     */
    override val shownFields get() = listOf(accountNameField, routingField, routingConfirmField, accountField, accountConfirmField)

    companion object {
        fun from(user: ProfileUser) = WithdrawalAccountForm(user.withdrawalAccount)
    }
}

/** The profile's withdrawal-account form (WithdrawalAccountViewModel.viewState). */
class WithdrawalAccountViewState(account: WithdrawalAccount?) : WithdrawalAccountFields(account) {
    val bankName get() = bankNameField
    val account get() = accountField
    val routing get() = routingField
    val reenteredAccount get() = accountConfirmField
    val reenteredRouting get() = routingConfirmField
    /**
     * No account name here, so it is sent as null and never checked.
     */
    override val shownFields get() = listOf(bankNameField, routingField, routingConfirmField, accountField, accountConfirmField)
}

/** The bill-pay withdrawal-account form (ProfileViewModel.withdrawalAccountForm). */
class BillPayWithdrawalAccountForm(account: WithdrawalAccount?) : WithdrawalAccountFields(account) {
    val bankName get() = bankNameField
    val routingNumber get() = routingField
    val accountNumber get() = accountField
    val confirmAccountNumber get() = accountConfirmField
    val accountName get() = accountNameField
    /**
     * No routing confirmation: its check is skipped and its value sent as null.
     */
    override val shownFields get() = listOf(bankNameField, accountNameField, routingField, accountField, accountConfirmField)
}
