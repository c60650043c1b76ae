/*
 * Holds a high-yield choice and sends it for an account on request.
 */
package highyield

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.viewmodel.ResultHolder

class HighYieldViewModel(private val api: FundingApi) : ViewModel() {

    /**
     * Read when updateHighYield runs, so setHighYieldEnabled must come first; until then false is
     * sent.
     */
    private var enabled = false

    val highYieldUpdate = ResultHolder<Unit>()

    fun setHighYieldEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun updateHighYield(account: Account) = highYieldUpdate.launch(viewModelScope) {
        // A null account id is sent as the empty string.
        api.updateHighYield(account.flexAccountId.orEmpty(), FundingApi.HighYieldRequest(enabled))
    }
}
