// The balance alert view model.
package repayment

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.repayment.BalanceAlert
import com.mineRen.fismobile.viewmodel.ResultHolder

class BalanceAlertViewModel(private val api: HomeApi) : ViewModel() {

    val alert = ResultHolder<BalanceAlert?>()

    suspend fun fetchAlert(): BalanceAlert? = api.balanceAlert()
}
