package accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The employee's accounts of one [filter]; they load when the view model is made, and again on `accounts.start()`. */
class AccountsViewModel(private val filter: AccountsFilterType, private val api: HomeApi) : ViewModel() {

    val accounts = ResultHolder<List<Account>>()

    init {
        accounts.launch(viewModelScope) { api.accounts(filter) }
    }
}
