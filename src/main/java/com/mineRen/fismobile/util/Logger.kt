/*
 * Wraps android.util.Log with an Any tag at error, warning, info and debug levels; e and logError
 * just call error.
 */
package com.mineRen.fismobile.util

import android.util.Log

/** The app's log, tagged with the class of whoever writes. */
object Logger {
    /**
     * A String tag is kept as it is; any other object gives its class's simple name, so an
     * instance of Foo tags "Foo".
     */
    private fun tagOf(tag: Any) = (tag as? String) ?: tag.javaClass.simpleName

    fun error(tag: Any, message: String) = Log.e(tagOf(tag), message)

    fun e(tag: Any, message: String) = error(tag, message)

    fun logError(tag: Any, message: String) = error(tag, message)

    fun warn(tag: Any, message: String) = Log.w(tagOf(tag), message)

    fun log(tag: Any, message: String) = Log.i(tagOf(tag), message)

    fun debug(tag: Any, message: String) = Log.d(tagOf(tag), message)
}
