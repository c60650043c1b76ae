package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.databinding.ObservableBoolean
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.UUID

class SavedUsernames(val mIdList: MutableList<String>)

data class UserSettings(val useBiometric: Boolean)

// app_prefs: version and login count (wiped on an upgrade); user_prefs: what belongs to the device's users.
object AppPreferences : KoinComponent {
    val sharedPref: SharedPreferences get() = get<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    val userPrefs: SharedPreferences get() = get<Context>().getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
    val sharedPreferences: SharedPreferences get() = userPrefs
    val isEnrollmentLocked = ObservableBoolean()
    val isInQualifyingState = ObservableBoolean()
    val isReadOnlyAuditMode = ObservableBoolean()

    private fun key(prefix: String, userName: String, caseSensitive: Boolean) =
        prefix + if (caseSensitive) userName else userName.lowercase()

    fun getSavedUsernames() = SavedUsernames(
        userPrefs.getString("SAVED_USERNAMES", null)?.split('\n')?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
    )

    fun setSavedUsernames(savedUsernames: SavedUsernames) =
        userPrefs.edit { putString("SAVED_USERNAMES", savedUsernames.mIdList.joinToString("\n")) }

    fun getSavedUserIds(): Collection<String> = getSavedUsernames().mIdList
    fun removeSavedUserId(userId: String) = setSavedUsernames(getSavedUsernames().apply { mIdList.remove(userId) })

    fun getUserSettings(userName: String, caseSensitive: Boolean): UserSettings? =
        key("USE_BIOMETRIC_", userName, caseSensitive).let { if (userPrefs.contains(it)) UserSettings(userPrefs.getBoolean(it, false)) else null }

    fun saveUseBiometric(userName: String, useBiometric: Boolean) =
        userPrefs.edit { putBoolean(key("USE_BIOMETRIC_", userName, false), useBiometric) }

    fun getBiometricToken(userId: String, caseSensitive: Boolean): String? =
        userPrefs.getString(key("BIOMETRIC_TOKEN_", userId, caseSensitive), null)

    fun setBiometricToken(userId: String, encryptedToken: String?) =
        userPrefs.edit { putString(key("BIOMETRIC_TOKEN_", userId, false), encryptedToken) }

    fun deviceData(): String = userPrefs.getString("DEVICE_DATA", null)
        ?: UUID.randomUUID().toString().also { userPrefs.edit { putString("DEVICE_DATA", it) } }
}
