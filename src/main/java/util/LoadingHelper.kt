/*
 * Passes spinner calls and API errors from a fragment to its base activity, with an optional retry
 * for the error.
 */
package util

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.util.baseActivity

class LoadingHelper(private val fragment: Fragment) {
    fun showSpinner() = fragment.baseActivity.showSpinner()

    fun hideSpinner() = fragment.baseActivity.hideSpinner()

    fun handleApiError(e: ApiException?, retry: (() -> Unit)?) = fragment.baseActivity.handleError(e, retry)
}

fun Fragment.loadingHelper() = LoadingHelper(this)
