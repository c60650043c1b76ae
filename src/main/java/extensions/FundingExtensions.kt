package extensions

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder
import keys.ApiKey

/** The key configured for the outside service [key]. */
fun keyFor(key: ApiKey): String = key.value

/** Makes [spanText], where it occurs in the view's text, a link that runs [onClick]. */
fun TextView.setSpanText(spanText: String, underline: Boolean = true, onClick: () -> Unit) =
    setClickableSpan(spanText, underline, onClick)

/** The request holder's observe, in the form where the loading end is optional. */
fun <T> ResultHolder<T>.observe(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit,
    onLoading: () -> Unit,
    onFinish: () -> Unit = {},
    onError: (ApiException) -> Unit
) = observe(owner, onSuccess, onLoading, onFinish, onError)
