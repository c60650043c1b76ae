package util

import android.content.SharedPreferences
import storage.AppPreferences

/**
 * The preference files home reads. Both are the app's main file, where the login count (LOGIN_COUNT) is
 * written by the sign-in and the rate-us answer (RATE_US_COMPLETED) by the main activity.
 */
object Preferences {
    val appPrefs: SharedPreferences get() = AppPreferences.sharedPref
    val loginPrefs: SharedPreferences get() = AppPreferences.sharedPref
}
