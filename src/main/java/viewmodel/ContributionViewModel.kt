/*
 * Collects a contribution's account, year and amount and fetches the picked account's date bounds
 * in the background. It submits the form as one Contribution whose result reaches submitResult.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.contribution.AccountDateBounds
import com.mineRen.fismobile.repository.model.contribution.Contribution
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch

class ContributionViewModel(private val api: FundingApi) : ViewModel() {

    class ContributionForm {
        var contributionYear: Int? = null
        val account = ObservableField<Account?>()
        val contributionAmount = MutableLiveData<Double?>()
    }

    val contributionForm = ContributionForm()
    var opportunityInitiated = false
    var accountDateBounds: AccountDateBounds? = null
        private set
    val submitResult = ResultHolder<Contribution>()

    fun setAccount(account: Account?) {
        contributionForm.account.set(account)
        // A failed request sets accountDateBounds to null; a null account still sends the request
        // with a null id.
        viewModelScope.launch { accountDateBounds = runCatching { api.accountDateBounds(account?.flexAccountId) }.getOrNull() }
    }

    fun submitContribution() = submitResult.launch(viewModelScope) {
        // Reads the form when the coroutine runs; a missing account, year or amount goes out as
        // null.
        api.submitContribution(Contribution(flexAccountId = contributionForm.account.get()?.flexAccountId,
            contributionYear = contributionForm.contributionYear, contributionAmount = contributionForm.contributionAmount.value))
    }
}
