/*
 * Backs the funding-calculator accounts step: it loads eligible accounts, keeps the selected
 * account ids, and posts a new dependent built from the form model plus that selection. Both
 * requests report through ResultHolder.
 */
package dependentmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.viewmodel.ResultHolder

class AccountsViewModel(private val api: FundingApi, private val homeApi: HomeApi) : ViewModel() {

    val accounts = ResultHolder<List<Account>>()
    /**
     * Filled by the accounts step's checkboxes; kept here so it outlasts the view.
     */
    val selectedAccountIds = mutableSetOf<String>()
    val addDependentResult = ResultHolder<Dependent>()

    fun loadAccounts() = accounts.launch(viewModelScope) {
        // Only current accounts that are HSA or FSA are offered.
        homeApi.accounts(AccountsFilterType.CURRENT).filter { it.isHSA() || it.isFSA() }
    }

    fun addDependent(form: BirthDateViewModel) = addDependentResult.launch(viewModelScope) {
        // Names are trimmed, and the selection is copied with toList at the moment the request is
        // built.
        api.addDependent(Dependent(firstName = form.firstName.get()?.trim(), lastName = form.lastName.get()?.trim(),
            relationship = form.relationship.get(), birthDate = form.birthDate.get(), accounts = selectedAccountIds.toList()))
    }
}
