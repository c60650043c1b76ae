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

/** A contribution to an HSA being made (E4), scoped to make_contribution_graph. */
class ContributionViewModel(private val api: FundingApi) : ViewModel() {

    class ContributionForm {
        var contributionYear: Int? = null
        val account = ObservableField<Account?>()
        val contributionAmount = MutableLiveData<Double?>()
    }

    val contributionForm = ContributionForm()

    /** Whether the contribution was started from an opportunity. */
    var opportunityInitiated: Boolean = false

    /** The transfer limits of the account; null until the server has sent them. */
    var accountDateBounds: AccountDateBounds? = null
        private set

    val submitResult = ResultHolder<Contribution>()

    /** Takes the account to contribute to and fetches its transfer limits. */
    fun setAccount(account: Account?) {
        contributionForm.account.set(account)
        viewModelScope.launch {
            accountDateBounds = try { api.accountDateBounds(account?.flexAccountId) } catch (e: Exception) { null }
        }
    }

    fun submitContribution() = submitResult.launch(viewModelScope) {
        api.submitContribution(
            Contribution(
                flexAccountId = contributionForm.account.get()?.flexAccountId,
                contributionYear = contributionForm.contributionYear,
                contributionAmount = contributionForm.contributionAmount.value
            )
        )
    }
}
