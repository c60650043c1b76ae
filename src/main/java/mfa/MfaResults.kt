/*
 * Passes a Bundle between fragments under the single key "restartMfaFlow" through the parent
 * fragment manager, so the sender and the listener must share that parent.
 */
package mfa

import android.os.Bundle
import androidx.fragment.app.Fragment

object MfaResults {
    const val REQUEST_KEY = "restartMfaFlow"
    fun setResult(fragment: Fragment, result: Bundle) = fragment.parentFragmentManager.setFragmentResult(REQUEST_KEY, result)

    fun setResultListener(fragment: Fragment, listener: (requestKey: String, result: Bundle) -> Unit) =
        fragment.parentFragmentManager.setFragmentResultListener(REQUEST_KEY, fragment) { key, result -> listener(key, result) }
}
