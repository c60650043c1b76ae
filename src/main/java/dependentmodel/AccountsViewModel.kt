package dependentmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.repository.model.calculator.AddDependentRequest
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The accounts step of adding a dependent: the benefit accounts to link them to, and the save (P6). */
class AccountsViewModel(private val api: FundingApi, private val homeApi: HomeApi) : ViewModel() {

    val accounts = ResultHolder<List<Account>>()
    val selectedAccountIds = mutableSetOf<String>()
    val addDependentResult = ResultHolder<Dependent>()

    /** The HSA and FSA accounts, the ones a dependent's expenses can be paid from. */
    fun loadAccounts() = accounts.launch(viewModelScope) {
        homeApi.accounts(AccountsFilterType.CURRENT).filter { it.isHSA() || it.isFSA() }
    }

    fun addDependent(form: BirthDateViewModel) = addDependentResult.launch(viewModelScope) {
        api.addDependent(
            AddDependentRequest(
                form.firstName.get().orEmpty().trim(),
                form.lastName.get().orEmpty().trim(),
                form.relationship.get().orEmpty(),
                form.birthDate.get().orEmpty(),
                selectedAccountIds.toList()
            )
        )
    }
}
