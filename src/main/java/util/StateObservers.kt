package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

/**
 * Follows a load's state: the spinner while it runs, then the data or the error. Unlike the request
 * holder's observers it also gets the state the load is in already (the data a returning screen shows).
 */
fun <T> LiveData<ResultHolder.State<T>>.observeState(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit,
    showSpinnerOnLoad: () -> Unit,
    hideSpinnerOnLoad: () -> Unit,
    onError: (ApiException) -> Unit = {}
) {
    var spinning = false
    observe(owner) { state ->
        if (state !is ResultHolder.State.Loading && spinning) {
            spinning = false
            hideSpinnerOnLoad()
        }
        when (state) {
            is ResultHolder.State.Loading -> {
                spinning = true
                showSpinnerOnLoad()
            }
            is ResultHolder.State.Success -> onSuccess(state.data)
            is ResultHolder.State.Error -> onError(state.exception)
            null -> Unit
        }
    }
}
