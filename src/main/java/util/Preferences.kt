// The home preference holders: both are the app's main file (LOGIN_COUNT, RATE_US_COMPLETED).
package util

import android.content.SharedPreferences
import storage.AppPreferences

object Preferences {
    val appPrefs: SharedPreferences get() = AppPreferences.sharedPref
    val loginPrefs: SharedPreferences get() = AppPreferences.sharedPref
}
