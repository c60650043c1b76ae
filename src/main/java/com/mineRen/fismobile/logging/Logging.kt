/*
 * Sends error messages to Logger.error, tagged by an argument or by the receiver.
 */
package com.mineRen.fismobile.logging

import com.mineRen.fismobile.util.Logger

fun logError(tag: Any, message: String) = Logger.error(tag, message)

/**
 * Both functions would compile to a static logError(Object, String), so this one needs another JVM
 * name.
 */
@JvmName("logErrorOf")
fun Any.logError(message: String) = Logger.error(this, message)
