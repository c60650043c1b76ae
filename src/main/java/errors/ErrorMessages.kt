package errors

import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.util.Logger
import util.LoadingHelper

object ErrorMessages {
    /** The server's description of [error], else [fallback]; [logPrefix] and [cause] go to the log. */
    fun buildMessage(helper: LoadingHelper?, error: ApiException?, fallback: String?, logPrefix: String, cause: Throwable?): String? {
        Logger.error(this, "$logPrefix$cause")
        return error?.errorResponse?.description ?: fallback
    }
}
