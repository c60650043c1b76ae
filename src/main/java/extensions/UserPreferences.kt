/*
 * Forwards user preference reads and writes to AppPreferences; prefs fetches the user preferences
 * again on every access.
 */
package extensions

import android.content.SharedPreferences
import storage.AppPreferences
import storage.UserSettings

object UserPreferences {
    val prefs: SharedPreferences get() = AppPreferences.userPrefs

    fun getSettingsFor(userName: String, caseSensitive: Boolean): UserSettings? =
        AppPreferences.getUserSettings(userName, caseSensitive)

    fun saveUseBiometric(userName: String, useBiometric: Boolean) = AppPreferences.saveUseBiometric(userName, useBiometric)
}
