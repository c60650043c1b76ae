/*
 * Backs the form that adds or edits an external bank account for an HSA custodian. FormState holds
 * the observable fields, seeded from the existing account when one is given. The custodian list
 * comes from the constructor when it is non-empty, otherwise from one API load, and showCustodians
 * puts it into the form and picks the preselected custodian. Create and update call the profile
 * API and then reload the profile. The two flow classes wrap them as no-argument suspend functions
 * that return the saved account.
 */
package viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import com.mineRen.fismobile.repository.model.account.ExternalBankAccountInfo
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder
import form.TextField

/** Adds an HSA contribution account or edits [existingAccount]; the HSAs are [accounts] or loaded. */
class HsaContributionsFormViewModel(val existingAccount: ExternalBankAccount?, accounts: List<HsaCustodian>, private val profiles: ProfileRepository) :
    ViewModel() {

    /**
     * Every field starts from the given account's value, or empty when the account is null, so the
     * same state serves both adding and editing.
     */
    class FormState(account: ExternalBankAccount?) {
        val canSelectCustodian = ObservableBoolean(false)
        val custodians = ObservableField<List<HsaCustodian>>(emptyList())
        val selectedCustodian = ObservableField<HsaCustodian>()
        val accountType = ObservableField(AccountType.of(account?.accountType))
        val holderName = TextField(account?.holderName, R.string.hsa_contribution_account_holder_error, TextField::required)
        val routingNumber = TextField(account?.routingNumber, R.string.withdrawal_account_routing_error, TextField::routingNumber)
        /**
         * The rule reads routingNumber's value when it runs, so changing the routing number after
         * confirming it makes this field fail again; the account-number confirmation below works
         * the same way.
         */
        val confirmRoutingNumber = TextField(account?.routingNumber, R.string.withdrawal_account_routing_confirm_error) { it == routingNumber.value() }
        val accountNumber = TextField(account?.accountNumber, R.string.withdrawal_account_number_error, TextField::accountNumber)
        val confirmAccountNumber = TextField(account?.accountNumber, R.string.withdrawal_account_number_confirm_error) { it == accountNumber.value() }
        /**
         * Accepts 1 to 30 characters: an empty nickname fails, and so does one of 31 characters.
         */
        val accountNickname = TextField(account?.nickname, R.string.hsa_contribution_account_nickname_error) { it.length in 1..30 }
    }

    val formState = FormState(existingAccount)
    val loadAccountsState = ResultHolder<List<HsaCustodian>>()
    val createAccountAction = ResultHolder<ExternalBankAccount?>()
    val updateAccountAction = ResultHolder<ExternalBankAccount?>()

    init {
        // A non-empty list is shown at once with no request. Only an empty list triggers the load,
        // whose result goes both into loadAccountsState and through showCustodians.
        if (accounts.isNotEmpty()) showCustodians(accounts)
        else loadAccountsState.launch(viewModelScope) { profiles.api.getCustodians().also(::showCustodians) }
    }

    fun session() = profiles

    suspend fun createExternalAccount(info: ExternalBankAccountInfo) = profiles.api.createExternalAccount(info).also { profiles.load() }

    /**
     * A null key is sent as an empty string.
     */
    suspend fun updateExternalAccount(info: ExternalBankAccountInfo) = profiles.api.updateExternalAccount(info.key.orEmpty(), info).also { profiles.load() }

    private fun showCustodians(custodians: List<HsaCustodian>) = with(formState) {
        this.custodians.set(custodians)
        // The picker is enabled only with two or more custodians.
        canSelectCustodian.set(custodians.size > 1)
        // Prefers the custodian whose productPartnerId matches the edited account, otherwise the
        // only custodian. With three custodians and no match nothing is selected; with one
        // custodian it is chosen.
        selectedCustodian.set(custodians.firstOrNull { it.productPartnerId == existingAccount?.productPartnerId } ?: custodians.singleOrNull())
    }
}

class CreateExternalAccountFlow(private val viewModel: HsaContributionsFormViewModel, private val info: ExternalBankAccountInfo) :
    suspend () -> ExternalBankAccount? {
    override suspend fun invoke() = viewModel.createExternalAccount(info)
}

class UpdateExternalAccountFlow(private val viewModel: HsaContributionsFormViewModel, private val info: ExternalBankAccountInfo) :
    suspend () -> ExternalBankAccount? {
    override suspend fun invoke() = viewModel.updateExternalAccount(info)
}
