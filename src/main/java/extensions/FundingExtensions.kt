/*
 * Funding helpers: the string of an API key, a clickable span that is underlined by default, and
 * an observe whose onFinish is optional.
 */
package extensions

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder
import keys.ApiKey

fun keyFor(key: ApiKey): String = key.value

/**
 * Underlines unless told otherwise; only the first match of spanText is linked.
 */
fun TextView.setSpanText(spanText: String, underline: Boolean = true, onClick: () -> Unit) =
    setClickableSpan(spanText, underline, onClick)

fun <T> ResultHolder<T>.observe(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit,
    onLoading: () -> Unit,
    onFinish: () -> Unit = {},
    onError: (ApiException) -> Unit
) = observe(owner, onSuccess, onLoading, onFinish, onError)
