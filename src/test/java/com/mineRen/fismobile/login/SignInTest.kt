/*
 * Defines LoginScreens, a base class of helpers over a Robolectric-built ActivityLogin, and
 * SignInTest, which walks the sign-in screens against the stub server's login routes. Every helper
 * acts on the field a, so open must run first; it builds a fresh activity and waits for the
 * sign-in destination. Waits go through waitUntil from AppTest, so asynchronous server calls and
 * navigation can settle before anything is asserted. Tests change account flags on the stub server
 * before opening the screen. They then drive inputs and buttons by view id and check the resulting
 * destination, error text, dialog message, stored preferences or server record.
 */
package com.mineRen.fismobile.login

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import backhandling.BackHandlingFragment.BackButtonAction
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityLogin
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.fragment.twoFa.SelectCodeDeliveryFragment
import com.mineRen.fismobile.fragment.twoFa.UnableToProceedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import storage.AppPreferences
import storage.SavedUsernames
import stubserver.LoginRoutes
import stubserver.StubServer
import verification.VerificationType

abstract class LoginScreens : AppTest() {
    /**
     * Replaced on each call to open, so the helpers always act on the newest activity.
     */
    lateinit var a: ActivityLogin
    /**
     * A getter, so each access looks up the login routes on the current server.
     */
    val routes get() = server.area<LoginRoutes>()
    fun open() {
        a = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        at(R.id.sign_in_fragment)
    }
    /**
     * Requires the fragment's view as well as the destination id, because the helpers that follow
     * read and type into that view's widgets.
     */
    fun at(id: Int) = waitUntil { a.navController.currentDestination?.id == id && currentFragment(a)?.view != null }
    fun text(id: Int, s: String) = a.requireViewById<TextView>(id).setText(s)
    fun shown(id: Int) = a.requireViewById<TextView>(id).text.toString()
    fun click(id: Int) = a.requireViewById<View>(id).performClick()
    /**
     * Waits for a dialog with exactly this message, then dismisses it so the next step starts with
     * no dialog on screen. The also block runs only after the wait has returned.
     */
    fun dialogSays(s: String) = waitUntil { shownDialog()?.let { shadowOf(it).message == s } == true }.also { shownDialog()!!.dismiss() }
    fun enterCode(subject: String) {
        // No code exists until delivery has been requested, so the wait covers the round trip.
        // subject is the id the code was issued for: a user name at sign-in, an employee id at
        // sign-up.
        waitUntil { routes.lastCode(subject) != null }
        text(R.id.code_input, routes.lastCode(subject)!!); click(R.id.verify_button)
    }
    fun mainStarted() {
        // The login activity must both finish and have started ActivityMain as its next activity.
        waitUntil { a.isFinishing }
        assertEquals(ActivityMain::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }
}

class SignInTest : LoginScreens() {
    /**
     * The forgot-password button first shows a confirmation dialog, and only its positive button
     * continues the flow.
     */
    private fun forgot() {
        click(R.id.forgot_password_button)
        waitUntil { shownDialog() != null }
        shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signInWithPassword() {
        open()
        // A one-character user id produces the invalid-user-id message from resources rather than
        // a server error text.
        text(R.id.user_id_input, "j"); click(R.id.credentials_login_button)
        waitUntil { shown(R.id.error_text) == a.getString(R.string.logon_invalid_user_id_desc) }
        text(R.id.user_id_input, "jsmith"); text(R.id.password_input, "wrong1")
        a.requireViewById<CheckBox>(R.id.remember_me_check_box).isChecked = true
        click(R.id.credentials_login_button)
        // A wrong password shows the server's WRONG_CREDENTIALS text and the screen stays on
        // sign-in.
        waitUntil { shown(R.id.error_text) == LoginRoutes.WRONG_CREDENTIALS }
        assertEquals(R.id.sign_in_fragment, a.navController.currentDestination?.id)
        text(R.id.password_input, StubServer.DEFAULT_PASSWORD); click(R.id.credentials_login_button)
        mainStarted()
        // Because remember was checked, the user is saved, and this first successful sign-in sets
        // LOGIN_COUNT to 1.
        assertEquals(listOf("jsmith"), AppPreferences.getSavedUsernames().mIdList)
        assertEquals(1, AppPreferences.sharedPref.getInt("LOGIN_COUNT", 0))
    }

    @Test
    fun signInWithTwoFa() {
        routes.account("jsmith").mfaRequired = true
        open()
        text(R.id.user_id_input, "jsmith"); text(R.id.password_input, StubServer.DEFAULT_PASSWORD)
        click(R.id.credentials_login_button)
        at(R.id.two_factor_select_code_delivery_fragment)
        val f = currentFragment(a) as SelectCodeDeliveryFragment
        // NONE is not a delivery choice, and the fragment rejects it with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { f.onVerificationTypeSelected(VerificationType.NONE) }
        assertEquals("***-***-1234", shown(R.id.sms_button))
        click(R.id.sms_button)
        at(R.id.two_factor_enter_code_login_fragment)
        // Waits until a code has been issued, so the wrong code below is checked against an
        // outstanding one; the screen then stays put and the real code is entered.
        waitUntil { routes.lastCode("jsmith") != null }
        text(R.id.code_input, "000000"); click(R.id.verify_button)
        dialogSays("Invalid code.")
        enterCode("jsmith")
        mainStarted()
    }

    @Test
    fun signInWithoutUsableDelivery() {
        // SMS-only with no mobile number leaves no usable delivery method, so the flow ends on the
        // unable-to-proceed screen even though no password is typed.
        routes.account("jsmith").apply { mfaRequired = true; smsOnly = true; mobile = null }
        open()
        text(R.id.user_id_input, "jsmith"); click(R.id.credentials_login_button)
        at(R.id.unable_proceed_login_fragment)
        assertEquals(a.getString(R.string.mfa_error_for_registration_and_non_registration_code), shown(R.id.unable_message))
    }

    @Test
    fun forgotPasswordGoesThroughTwoFaToChangePassword() {
        open()
        // An empty user id with forgot password shows the login-required message.
        text(R.id.user_id_input, ""); forgot()
        waitUntil { shown(R.id.error_text) == a.getString(R.string.forgot_password_login_required) }
        text(R.id.user_id_input, "jsmith"); forgot()
        at(R.id.two_factor_select_code_delivery_fragment)
        click(R.id.email_button); enterCode("jsmith")
        at(R.id.change_password_fragment)
    }

    @Test
    fun challengeThenChangePasswordSignsIn() {
        // With neither email nor mobile on file, forgot password goes to the security-question
        // challenge instead of code delivery.
        routes.account("jsmith").apply { email = null; mobile = null }
        open()
        text(R.id.user_id_input, "jsmith"); forgot()
        at(R.id.challenge_fragment)
        waitUntil { shown(R.id.first_question) == "First pet?" }
        text(R.id.first_answer_input, "Rex"); text(R.id.second_answer_input, "Paris"); click(R.id.submit_button)
        dialogSays("Wrong answers.")
        // Only the second answer is changed, and the challenge then passes to the change-password
        // screen.
        text(R.id.second_answer_input, "springfield"); click(R.id.submit_button)
        at(R.id.change_password_fragment)
        // A too-short password is rejected with the server's PASSWORD_TEXT as the dialog message.
        text(R.id.new_password_input, "short"); click(R.id.submit_button)
        dialogSays(LoginRoutes.PASSWORD_TEXT)
        text(R.id.new_password_input, "NewPassw0rd"); click(R.id.submit_button)
        mainStarted()
        // The new password is stored on the stub server's user record.
        assertEquals("NewPassw0rd", server.user("jsmith")!!.password)
    }

    @Test
    fun lockedOrExpired() {
        open()
        // Repeats the forgot-password path up to the change-password screen. It is called twice
        // because the first submit leaves that screen.
        fun toChangePassword() {
            text(R.id.user_id_input, "jsmith"); forgot()
            at(R.id.two_factor_select_code_delivery_fragment)
            click(R.id.email_button); enterCode("jsmith")
            at(R.id.change_password_fragment)
        }
        toChangePassword()
        // Empties the stub server's recovery records, so the submit below no longer matches the
        // earlier verification.
        routes.recovery.clear()
        text(R.id.new_password_input, "NewPassw0rd"); click(R.id.submit_button)
        at(R.id.two_factor_select_code_delivery_fragment) // back to sign-in, which restarts the verification
        click(R.id.email_button); enterCode("jsmith")
        // After this second verification the app returns to sign-in rather than to change
        // password.
        at(R.id.sign_in_fragment)
        toChangePassword()
        // Locking the account between verification and submit leads to the locked-out screen, and
        // the password on the server keeps its default.
        server.user("jsmith")!!.locked = true
        text(R.id.new_password_input, "NewPassw0rd"); click(R.id.submit_button)
        at(R.id.unable_proceed_login_fragment)
        assertEquals(a.getString(R.string.user_account_is_locked_out), shown(R.id.unable_message))
        assertEquals(StubServer.DEFAULT_PASSWORD, server.user("jsmith")!!.password)
    }

    @Test
    fun rememberedUsers() {
        AppPreferences.setSavedUsernames(SavedUsernames(mutableListOf("jsmith", "mjones")))
        open()
        a.navController.navigate(R.id.sign_in_nickname_userFragment)
        at(R.id.sign_in_nickname_userFragment)
        val list = a.requireViewById<RecyclerView>(R.id.users_list)
        // Two saved users give three rows; the test reads the users from rows 1 and 2.
        waitUntil { list.childCount == 3 }
        val dot = { i: Int -> list.getChildAt(i).requireViewById<View>(R.id.selected_indicator).visibility }
        // The first saved user is marked as selected and the second is not; tapping the second
        // puts its id into the sign-in field.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(dot(1), dot(2)))
        list.getChildAt(2).performClick()
        at(R.id.sign_in_fragment)
        assertEquals("mjones", shown(R.id.user_id_input))
    }

    @Test
    fun twoFaUnableToProceed() {
        // A locked user sees the server's LOCKED text on the unable-to-proceed screen, and back
        // returns to sign-in.
        server.user("jsmith")!!.locked = true
        open()
        text(R.id.user_id_input, "jsmith"); click(R.id.credentials_login_button)
        at(R.id.unable_proceed_login_fragment)
        assertEquals(LoginRoutes.LOCKED, shown(R.id.unable_message))
        a.onBackPressedDispatcher.onBackPressed()
        at(R.id.sign_in_fragment)
        server.user("jsmith")!!.locked = false
        // The BACK_BUTTON_ACTION argument decides what back does on this screen: CLOSE_FRAGMENT
        // returns to home, while FORCE_LOGOUT finishes the main activity and starts ActivityLogin.
        val m = mainAt(R.id.cannot_proceed_action, bundleOf("BACK_BUTTON_ACTION" to BackButtonAction.CLOSE_FRAGMENT))
        m.onBackPressedDispatcher.onBackPressed()
        waitUntil { m.navController.currentDestination?.id == R.id.home_fragment }
        m.navController.navigate(R.id.cannot_proceed_action, bundleOf("BACK_BUTTON_ACTION" to BackButtonAction.FORCE_LOGOUT))
        waitUntil { currentFragment(m) is UnableToProceedFragment && currentFragment(m)?.view != null }
        m.onBackPressedDispatcher.onBackPressed()
        waitUntil { m.isFinishing }
        assertEquals(ActivityLogin::class.java.name, shadowOf(m).nextStartedActivity.component?.className)
    }
}
