package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.repayment.PayModel
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch

/**
 * Repaying the ineligible-charge balance online (X4): the amount due is fetched when the view model is made,
 * [submitRepayment] pays it.
 */
class OnlineRepaymentViewModel(private val api: FundingApi) : ViewModel() {

    val payModel = PayModel()
    val searchResult = ResultHolder<PayModel.Payment>()
    val confirmationText = ResultHolder<String?>()

    init {
        viewModelScope.launch {
            try {
                api.repaymentBalance().let {
                    payModel.flexAccountId = it.flexAccountId
                    payModel.payAmount = it.payAmount
                }
            } catch (e: Exception) {
                // The amount stays 0; paying it is refused by the server.
            }
        }
    }

    fun submitRepayment() = searchResult.launch(viewModelScope) {
        api.submitRepayment(PayModel.Payment(payModel.payAmount, payModel.flexAccountId))
    }

    suspend fun loadConfirmationText(): String? = api.repaymentConfirmationText().text
}
