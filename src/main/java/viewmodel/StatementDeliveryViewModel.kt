package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlin.coroutines.Continuation

/** The statement delivery choice (T1), shared by the screens of statement_delivery_graph. */
class StatementDeliveryViewModel(private val api: HomeApi) : ViewModel() {

    var deliveryType: StatementDeliveryType? = null

    /** The types the server holds after the last save. */
    val deliveryResult: LiveData<Set<StatementDeliveryType>> = MutableLiveData()
    val navigation: LiveData<Int> = MutableLiveData()

    val loadState = ResultHolder<Set<StatementDeliveryType>>()
    val uploadState = ResultHolder<Set<StatementDeliveryType>>()

    suspend fun fetchStatementDelivery() = api.statementDelivery()

    /** Saves [deliveryType] (the layout's save button). */
    fun upload() = uploadState.launch(viewModelScope) {
        api.updateStatementDelivery(HomeApi.DeliveryRequest(deliveryType)).also {
            (deliveryResult as MutableLiveData).value = it
        }
    }
}

/** Loads the current statement delivery types (a suspend block for `loadState`). */
class LoadStatementDeliveryTask(
    private val viewModel: StatementDeliveryViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend () -> Set<StatementDeliveryType> {
    override suspend fun invoke() = viewModel.fetchStatementDelivery()
}
