/*
 * Keeps the repayment in payModel: loadBalance fills in its account id and amount, submitRepayment
 * sends them, and loadConfirmationText fetches the text for the confirmation step.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.repayment.PayModel
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch

/** Repays the ineligible-charge balance; the preview fetches the amount due each time it opens. */
class OnlineRepaymentViewModel(private val api: FundingApi) : ViewModel() {

    val payModel = PayModel()
    val searchResult = ResultHolder<PayModel.Payment>()
    val confirmationText = ResultHolder<String?>()

    fun loadBalance() {
        viewModelScope.launch {
            // A failed fetch is dropped without a trace, and payModel keeps its earlier values.
            runCatching { api.repaymentBalance() }.getOrNull()?.let {
                payModel.flexAccountId = it.flexAccountId
                payModel.payAmount = it.payAmount
            }
        }
    }

    fun submitRepayment() = searchResult.launch(viewModelScope) {
        // Sends whatever payModel holds at the moment of the call, so a submit made before the
        // balance arrives uses the earlier values.
        api.submitRepayment(PayModel.Payment(payModel.payAmount, payModel.flexAccountId))
    }

    suspend fun loadConfirmationText(): String? = api.repaymentConfirmationText().text
}
