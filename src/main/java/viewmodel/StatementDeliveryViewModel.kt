// The statement delivery view model and its load task.
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import com.mineRen.fismobile.viewmodel.ResultHolder

class StatementDeliveryViewModel(private val api: HomeApi) : ViewModel() {

    /**
     * The type that upload sends; null goes out if none was chosen.
     */
    var deliveryType: StatementDeliveryType? = null

    /**
     * Set to the set the server returns after a successful update.
     */
    val deliveryResult = MutableLiveData<Set<StatementDeliveryType>>()
    val navigation: LiveData<Int> = MutableLiveData()

    val loadState = ResultHolder<Set<StatementDeliveryType>>()
    val uploadState = ResultHolder<Set<StatementDeliveryType>>()

    /**
     * Returns the current delivery types straight from the API, without storing them here.
     */
    suspend fun fetchStatementDelivery() = api.statementDelivery()

    /**
     * On success the returned set becomes uploadState's result and is also written to
     * deliveryResult.
     */
    fun upload() = uploadState.launch(viewModelScope) {
        api.updateStatementDelivery(HomeApi.DeliveryRequest(deliveryType)).also { deliveryResult.value = it }
    }
}

/**
 * Wraps fetchStatementDelivery as a no-argument suspend function.
 */
class LoadStatementDeliveryTask(private val viewModel: StatementDeliveryViewModel) :
    suspend () -> Set<StatementDeliveryType> {
    override suspend fun invoke() = viewModel.fetchStatementDelivery()
}
