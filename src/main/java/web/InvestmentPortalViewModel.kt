package web

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.investment.InvestmentAccount
import kotlinx.coroutines.launch

class InvestmentPortalViewModel(accountGroupId: String, api: FundingApi) : ViewModel() {

    var accountModel = InvestmentAccount(accountGroupId)
        private set

    /** Set once the account is fetched (or its fetch failed), so the portal page loads after it is known. */
    val accountLoaded = MutableLiveData<InvestmentAccount>()

    init {
        viewModelScope.launch {
            runCatching { api.investmentAccount(accountGroupId) }.onSuccess { accountModel = it }
            accountLoaded.value = accountModel
        }
    }
}
