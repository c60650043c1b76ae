package r2

import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.util.Logger
import v4.LoadingHelper

object ErrorMessages {
    /**
     * The message to show for [error]: the server's description, else [fallback], else the helper's
     * general error text. [logPrefix] and [cause] go to the log.
     */
    fun buildMessage(helper: LoadingHelper?, error: ApiException?, fallback: String?, logPrefix: String, cause: Throwable?): String? {
        Logger.error(this, "$logPrefix$cause")
        return error?.errorResponse?.description?.takeIf { it.isNotBlank() } ?: fallback ?: helper?.errorText()
    }
}
