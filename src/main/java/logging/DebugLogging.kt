/*
 * Lets any object log a debug message through Logger, tagged with itself.
 */
package logging

import com.mineRen.fismobile.util.Logger

fun Any.logDebug(message: String) = Logger.debug(this, message)
