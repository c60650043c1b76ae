package web

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.investment.InvestmentAccount
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The investment account of [accountGroupId] (X6), fetched when made; the portal page opens it. */
class InvestmentPortalViewModel(accountGroupId: String, private val api: FundingApi) : ViewModel() {

    /** The account; only the group is known until the server has answered. */
    var accountModel = InvestmentAccount(accountGroupId = accountGroupId)
        private set

    val account = ResultHolder<InvestmentAccount>()

    init {
        account.launch(viewModelScope) {
            api.investmentAccount(accountGroupId).also { accountModel = it }
        }
    }
}
