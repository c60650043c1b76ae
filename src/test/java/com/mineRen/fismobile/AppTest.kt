package com.mineRen.fismobile

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.api.session.SessionRepository
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer

/** Base of the app's tests: the stub server runs on the app's backend address for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer().start()
    }

    @After
    fun stopServer() {
        stopKoin()
        server.shutdown()
    }

    /** Runs the main looper until [condition] holds (the stub server answers on other threads); fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** Signs [userId] in at the stub server and hands the session to the app, as a finished sign-in does. */
    fun signIn(userId: String = StubServer.DEFAULT_USER) {
        val token = server.openSession(server.user(userId)!!)
        GlobalContext.get().get<SessionRepository>().userSession.accessToken = token
    }

    /** Starts ActivityMain signed in, opens [destination] with [args] and waits until its screen is shown. */
    fun mainAt(destination: Int, args: Bundle? = null): ActivityMain {
        signIn()
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        waitUntil { activity.navController.currentDestination?.id == R.id.home_fragment }
        if (destination != R.id.home_fragment) activity.navController.navigate(destination, args)
        waitUntil { currentFragment(activity)?.view != null }
        return activity
    }

    /** The screen the activity's nav host shows. */
    fun currentFragment(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    /** The dialog shown last, if it is showing. */
    fun shownDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    companion object {
        /** The texts a person sees in [view]: labels, buttons, filled fields and hints, in layout order. */
        fun visibleTexts(view: View): List<String> {
            if (view.visibility != View.VISIBLE) return emptyList()
            return when (view) {
                is EditText -> listOfNotNull((view.text?.toString()?.takeIf { it.isNotEmpty() } ?: view.hint?.toString())?.takeIf { it.isNotBlank() })
                is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
                is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
                else -> emptyList()
            }
        }
    }
}
