/*
 * Logger shortcuts that use any object as its own tag, or the fixed tag "App" when there is no
 * object.
 */
package logging

import com.mineRen.fismobile.util.Logger

fun Any.log(message: String) = Logger.log(this, message)

fun Any.debug(message: String) = Logger.debug(this, message)

fun logMessage(message: String) = Logger.log("App", message)
