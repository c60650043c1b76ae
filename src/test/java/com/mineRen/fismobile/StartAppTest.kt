package com.mineRen.fismobile

import com.mineRen.fismobile.activity.ActivityLogin
import com.mineRen.fismobile.fragment.login.SignInFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The app's start: ActivityLogin (the launcher) opens on the sign-in screen. Prints what that screen shows. */
class StartAppTest : AppTest() {

    @Test
    fun startsOnSignIn() {
        val activity = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment is SignInFragment }
        val texts = visibleTexts(activity.window.decorView)
        println("== The first screen shows:\n" + texts.joinToString("\n") { "  $it" })
        assertTrue(texts.isNotEmpty())
    }
}
