package com.mineRen.fismobile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        server.shutdown()
        stopKoin()
    }

    /** Runs the main looper until [condition] holds (the stub server answers on other threads); fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(10)
        }
    }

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
