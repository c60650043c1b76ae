/*
 * observeWithErrors hands its owner and callbacks straight to observe, with onFinish defaulting to
 * doing nothing.
 */
package extensions

import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

fun <T> ResultHolder<T>.observeWithErrors(
    owner: LifecycleOwner, onSuccess: (T) -> Unit, onLoading: () -> Unit, onFinish: () -> Unit = {}, onError: (ApiException) -> Unit
) = observe(owner, onSuccess, onLoading, onFinish, onError)
