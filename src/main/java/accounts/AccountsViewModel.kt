// The accounts view model: the accounts of one filter, loaded when it is made.
package accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.viewmodel.ResultHolder

class AccountsViewModel(filter: AccountsFilterType, api: HomeApi) : ViewModel() {

    val accounts = ResultHolder<List<Account>>(sticky = true)

    init {
        accounts.launch(viewModelScope) { api.accounts(filter) }
    }
}
