/*
 * Sends an error message to Logger under a tag the caller passes.
 */
package logging

import com.mineRen.fismobile.util.Logger

object Logs {
    fun logError(tag: Any, message: String) = Logger.error(tag, message)
}
