package highyield

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The high-yield choice for an HSA and its update (X3). */
class HighYieldViewModel(private val api: FundingApi) : ViewModel() {

    private val _highYieldEnabled = MutableLiveData(false)
    val highYieldEnabled: LiveData<Boolean> = _highYieldEnabled

    val highYieldUpdate = ResultHolder<FundingApi.HighYieldStatus>()

    fun setHighYieldEnabled(enabled: Boolean) {
        _highYieldEnabled.value = enabled
    }

    /** Saves the current choice for [account]. */
    fun updateHighYield(account: Account) = highYieldUpdate.launch(viewModelScope) {
        api.updateHighYield(account.flexAccountId.orEmpty(), FundingApi.HighYieldRequest(_highYieldEnabled.value == true))
    }
}
