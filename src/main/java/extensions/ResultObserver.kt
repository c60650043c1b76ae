/*
 * From the companion of a class that cannot be instantiated, offers an observe on result holders
 * whose callbacks all default to doing nothing.
 */
package extensions

import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

class ResultObserver private constructor() {
    companion object {
        fun <T> ResultHolder<T>.observe(
            owner: LifecycleOwner, success: (T) -> Unit = {}, loading: () -> Unit = {}, complete: () -> Unit = {},
            error: (ApiException) -> Unit = {}
        ) = observe(owner, success, loading, complete, error)
    }
}
