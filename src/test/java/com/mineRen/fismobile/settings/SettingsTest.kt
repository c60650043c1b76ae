/*
 * Provides view helpers shared by the settings tests, then tests the app settings screen against
 * the stub server. `find` searches the visible view tree by exact text, and `tap` clicks the
 * nearest clickable ancestor of that text. `w` polls a condition through AppTest's waitUntil, and
 * `at` reads the current navigation destination. The tests set preferences or server state first,
 * open ActivityMain on a graph, and then assert on both the UI and the server or preferences
 * afterwards.
 */
package com.mineRen.fismobile.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mineRen.fismobile.activity.ActivityMain
import androidx.core.content.edit
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import storage.AppPreferences
import storage.SavedUsernames
import stubserver.LoginRoutes

/**
 * Searches depth first and returns the first match. A view that is not VISIBLE hides its whole
 * subtree, so text inside a GONE container is never found.
 */
fun find(v: View, text: String): View? = when {
    v.visibility != View.VISIBLE -> null
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

fun tap(a: ActivityMain, text: String) {
    var v = find(a.window.decorView, text) ?: throw AssertionError("'$text' not shown")
    // Climbs from the matched text to the first ancestor with a click listener, since row labels
    // are often not clickable themselves. If no ancestor has one, the cast fails at the window
    // root, whose parent is not a View.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/**
 * The `!!` throws when the id is not in the current hierarchy.
 */
fun ActivityMain.v(id: Int): View = findViewById<View>(id)!!
/**
 * Every wait in these tests uses a limit of 15000.
 */
fun AppTest.w(c: () -> Boolean) = waitUntil(15000, c)
/**
 * Gives null when no destination is current.
 */
fun ActivityMain.at() = navController.currentDestination?.id
fun ActivityMain.shows(text: String) = find(window.decorView, text) != null

class SettingsTest : AppTest() {
    /**
     * Listed in on-screen order, because the assertion below compares the filtered texts as an
     * ordered list.
     */
    private val rows = listOf("Biometric login", "Clear saved user ID", "Delete account credentials", "Change password")

    @Test
    fun listAndClearUsername() {
        AppPreferences.setSavedUsernames(SavedUsernames(mutableListOf("jsmith")))
        // Sets the saved-user flag so the clear flow has something to reset.
        AppPreferences.userPrefs.edit { putBoolean("SAVE_USER", true) }
        val a = mainAt(R.id.app_settings_graph)
        w { a.shows("Change password") }
        val texts = visibleTexts(a.window.decorView)
        assertTrue("Version 22.08.02" in texts)
        assertEquals(rows.drop(1), texts.filter { it in rows }) // no biometrics on this device
        tap(a, "Clear saved user ID")
        w { a.at() == R.id.clear_username_fragment }
        tap(a, "Remove")
        w { a.at() == R.id.settings_fragment }
        assertEquals(emptyList<String>(), AppPreferences.getSavedUserIds())
        // The default passed here is true, so the assertion holds only if the flag was actually
        // written as false.
        assertFalse(AppPreferences.userPrefs.getBoolean("SAVE_USER", true))
    }

    @Test // The switch stays hidden where biometrics can't be used
    fun biometricSwitchHidden() {
        AppPreferences.setSavedUsernames(SavedUsernames(mutableListOf("jsmith")))
        AppPreferences.userPrefs.edit { putBoolean("SAVE_USER", true) }
        val a = mainAt(R.id.app_settings_graph)
        a.navController.navigate(R.id.clear_biometric_fragment)
        w { a.at() == R.id.clear_biometric_fragment && currentFragment(a)?.view != null }
        // Passes for both INVISIBLE and GONE.
        assertFalse(a.v(R.id.use_biometric_container).visibility == View.VISIBLE)
    }

    @Test
    fun deleteCredentials() {
        val a = mainAt(R.id.app_settings_graph)
        w { a.shows("Delete account credentials") }
        // `single()` also asserts that exactly one session exists.
        val token = server.sessions.keys.single()
        // Without a session the delete request fails. The error dialog appears and the user still
        // exists on the server.
        server.sessions.clear()
        tap(a, "Delete account credentials")
        w { shownDialog() != null }
        assertNotNull(server.user("jsmith"))
        shownDialog()!!.dismiss()
        // Restores the same token, so the second attempt is authenticated.
        server.sessions[token] = "jsmith"
        a.navController.popBackStack()
        w { a.shows("Delete account credentials") }
        tap(a, "Delete account credentials")
        w { a.isFinishing }
        assertEquals(null, server.user("jsmith"))
        // On success the activity finishes and hands off to ActivityLogin.
        assertEquals(ActivityLogin::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test // The 2FA action decides the route
    fun changePasswordRoutes() {
        val login = server.area<LoginRoutes>()
        val a = mainAt(R.id.app_settings_graph)
        // Starts from the settings screen, taps "Change password", waits for `dest`, then pops
        // back to settings while keeping it on the stack, so each case starts the same way.
        fun change(dest: Int) {
            w { a.at() == R.id.settings_fragment && a.shows("Change password") }
            tap(a, "Change password")
            w { a.at() == dest }
            a.navController.popBackStack(R.id.settings_fragment, false)
        }
        change(R.id.two_factor_select_code_delivery_fragment)
        // With no email or mobile on file, the flow falls back to the security question challenge.
        login.account("jsmith").apply { email = null; mobile = null }
        change(R.id.settings_challenge_fragment)
        server.user("jsmith")!!.locked = true
        change(R.id.unable_proceed_change_password_fragment)
        // The lock is undone before the account is disabled, so each refusal case is tested on its
        // own.
        server.user("jsmith")!!.locked = false
        login.account("jsmith").disabled = true
        change(R.id.unable_proceed_change_password_fragment)
    }

    @Test // The security questions lead to a new password, saved on the session
    fun changePassword() {
        server.area<LoginRoutes>().account("jsmith").apply { email = null; mobile = null }
        val a = mainAt(R.id.app_settings_graph)
        w { a.shows("Change password") }
        tap(a, "Change password")
        w { a.at() == R.id.settings_challenge_fragment && a.shows("City of birth?") }
        a.findViewById<android.widget.EditText>(R.id.first_answer_input)!!.setText("Rex")
        a.findViewById<android.widget.EditText>(R.id.second_answer_input)!!.setText("Springfield")
        a.v(R.id.submit_button).performClick()
        w { a.at() == R.id.settings_change_password_fragment && currentFragment(a)?.view != null }
        val input = a.findViewById<android.widget.EditText>(R.id.new_password_input)!!
        // "short" is refused with a dialog before the valid password is tried.
        input.setText("short")
        a.v(R.id.submit_button).performClick()
        w { shownDialog() != null }
        shownDialog()!!.dismiss()
        input.setText("N3wPassword")
        a.v(R.id.submit_button).performClick()
        w { a.at() == R.id.settings_fragment }
        // The new password is checked on the server's user record.
        assertEquals("N3wPassword", server.user("jsmith")!!.password)
    }
}
