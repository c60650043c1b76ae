package v4

import androidx.fragment.app.Fragment
import base.BaseActivity
import com.mineRen.fismobile.api.exception.ApiException

/** The host activity's spinner and error dialog, for a screen that may outlive its activity. */
class LoadingHelper(private val fragment: Fragment) {
    private val activity get() = fragment.activity as? BaseActivity<*>

    fun showSpinner() {
        activity?.showSpinner()
    }

    fun hideSpinner() {
        activity?.hideSpinner()
    }

    fun handleApiError(e: ApiException?, retry: (() -> Unit)?) {
        activity?.handleError(e, retry)
    }

    fun errorText(): String? = fragment.context?.getString(com.mineRen.fismobile.R.string.server_incorrect_response)
}

fun Fragment.loadingHelper(): LoadingHelper = LoadingHelper(this)
