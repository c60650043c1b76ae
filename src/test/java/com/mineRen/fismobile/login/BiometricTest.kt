/*
 * Drives the login activity with biometrics available, replacing the platform BiometricPrompt with
 * a Robolectric shadow so no real sensor is needed. The shadow's authenticate stores a closure in
 * the shared companion field accept. A test waits for that field to become non-null, which shows
 * the app has started a prompt, and then calls it to deliver a success result. Setup installs
 * FakeKeyStore, clears accept and makes BiometricManager report that authentication is possible;
 * teardown removes the key store. The tests cover enrolment after a remembered password sign-in,
 * forgetting a user when remember is off, and the settings switch.
 */
package com.mineRen.fismobile.login

import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC
import android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
import android.hardware.biometrics.BiometricPrompt.AuthenticationResult
import android.hardware.biometrics.BiometricPrompt.CryptoObject
import android.os.CancellationSignal
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.content.edit
import com.mineRen.fismobile.FakeKeyStore
import com.mineRen.fismobile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.mineRen.fismobile.settings.shows
import com.mineRen.fismobile.settings.tap
import storage.AppPreferences
import storage.SavedUsernames
import stubserver.StubServer

/** The device's prompt: it keeps the crypto object it was given and hands it back when the finger is accepted. */
@Implements(className = "android.hardware.biometrics.BiometricPrompt", isInAndroidSdk = false)
class FingerprintPrompt {
    /**
     * Replaces the platform method, and nothing reaches the app until accept is invoked, so the
     * prompt stays pending for as long as the test wants. The crypto object passed in is returned
     * unchanged inside the result, so the app gets back whatever it bound to the prompt.
     */
    @Implementation
    protected fun authenticate(crypto: CryptoObject, cancel: CancellationSignal, executor: Executor, callback: AuthenticationCallback) {
        accept = { executor.execute { callback.onAuthenticationSucceeded(AuthenticationResult(crypto, AUTHENTICATION_RESULT_TYPE_BIOMETRIC)) } }
    }

    companion object {
        /**
         * Lives in the companion and so outlives any one prompt. It is cleared in enrol and again
         * between the two biometric sign-ins, so that a closure left from an earlier prompt is not
         * mistaken for a new one.
         */
        var accept: (() -> Unit)? = null
    }
}

@Config(shadows = [FingerprintPrompt::class])
class BiometricTest : LoginScreens() {
    @Before
    fun enrol() {
        FakeKeyStore.install()
        FingerprintPrompt.accept = null
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
    }

    @After
    fun unenrol() {
        FakeKeyStore.remove()
    }

    private fun signInWithPassword(remember: Boolean) {
        open()
        text(R.id.user_id_input, "jsmith"); text(R.id.password_input, StubServer.DEFAULT_PASSWORD)
        // Sets the checkbox state directly instead of clicking it, so the result does not depend
        // on its initial value.
        a.requireViewById<CheckBox>(R.id.remember_me_check_box).isChecked = remember
        click(R.id.credentials_login_button)
    }

    @Test
    fun offersBiometricsThenSignsInWithThem() {
        signInWithPassword(true)
        // The dialog appears after the remembered password sign-in; pressing its positive button
        // turns biometric sign-in on, as the assertion below confirms.
        waitUntil { shownDialog() != null }
        shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        mainStarted()
        assertTrue(AppPreferences.getUserSettings("jsmith", false)!!.useBiometric)
        open()
        waitUntil { FingerprintPrompt.accept != null }
        FingerprintPrompt.accept!!()
        mainStarted()
        FingerprintPrompt.accept = null
        open() // still remembered after a biometric sign-in
        waitUntil { FingerprintPrompt.accept != null }
        FingerprintPrompt.accept!!()
        mainStarted()
        // The count is 3: one password sign-in followed by two biometric ones.
        assertEquals(3, AppPreferences.sharedPref.getInt("LOGIN_COUNT", 0))
    }

    @Test
    fun rememberOffForgetsTheUser() {
        AppPreferences.setSavedUsernames(SavedUsernames(mutableListOf("jsmith", "mjones")))
        signInWithPassword(false)
        mainStarted()
        // With remember unchecked, only the signed-in user is removed from the saved list, the
        // other entry stays, and no biometric token is stored for them.
        assertEquals(listOf("mjones"), AppPreferences.getSavedUsernames().mIdList)
        assertNull(AppPreferences.getBiometricToken("jsmith", false))
    }

    @Test
    fun biometricSwitch() {
        AppPreferences.setSavedUsernames(SavedUsernames(mutableListOf("jsmith")))
        AppPreferences.userPrefs.edit { putBoolean("SAVE_USER", true) }
        val m = mainAt(R.id.app_settings_graph)
        waitUntil { m.shows("Biometric login") }
        tap(m, "Biometric login")
        // Waits for both the destination and the fragment's view, because the switch can only be
        // found once the view exists.
        waitUntil { m.navController.currentDestination?.id == R.id.clear_biometric_fragment && currentFragment(m)?.view != null }
        assertEquals(View.VISIBLE, m.requireViewById<View>(R.id.use_biometric_container).visibility)
        // Setting isChecked programmatically fires the switch's change listener, which is what
        // stores the preference checked on the next line.
        m.requireViewById<CompoundButton>(R.id.use_biometric_switch).isChecked = true
        assertTrue(AppPreferences.getUserSettings("jsmith", false)!!.useBiometric)
    }
}
