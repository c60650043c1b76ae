package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

/** Follows a load's state, including the one it is in already: spinner while loading, then data or error. */
fun <T> LiveData<ResultHolder.State<T>>.observeState(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit,
    showSpinnerOnLoad: () -> Unit,
    hideSpinnerOnLoad: () -> Unit,
    onError: (ApiException) -> Unit = {}
) {
    var spinning = false
    observe(owner) { state ->
        if (spinning && state !is ResultHolder.State.Loading) hideSpinnerOnLoad()
        spinning = state is ResultHolder.State.Loading
        when (state) {
            is ResultHolder.State.Loading -> showSpinnerOnLoad()
            is ResultHolder.State.Success -> onSuccess(state.data)
            is ResultHolder.State.Error -> onError(state.exception)
            else -> Unit
        }
    }
}
