/*
 * Robolectric tests that drive the message settings, mobile number and notification center screens
 * of ActivityMain, then check the stub server's record for jsmith through `state`. They use the
 * view helpers from SettingsTest.kt: `w` polls, `tap` clicks by visible text, and `ready` waits
 * for navigation. Each step waits for the screen it needs before acting, because the screens load
 * their data asynchronously.
 */
package com.mineRen.fismobile.settings

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import messages.MessageArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.SettingsRoutes

class MessagesTest : AppTest() {
    /**
     * A getter, not a stored value, so each read fetches the server's current settings after a UI
     * action. The `!!` fails the test at once if user jsmith is missing.
     */
    private val state get() = server.area<SettingsRoutes>().settingsOf(server.user("jsmith")!!)

    /**
     * Waits for both the destination id and a created fragment view, so later `v` lookups find the
     * new screen's views rather than the old one's.
     */
    private fun ActivityMain.ready(d: Int) = w { at() == d && currentFragment(this)?.view != null }

    @Test
    fun chooseDeliveryMethod() {
        val a = mainAt(R.id.message_settings_graph)
        w { a.shows("Account alerts") && a.shows("Add mobile number") }
        assertTrue(a.shows("Email"))
        tap(a, "Account alerts")
        a.ready(R.id.message_setting_item_fragment)
        w { a.shows("Text message") }
        assertFalse(find(a.window.decorView, "Text message")!!.isEnabled) // no registered phone
        tap(a, "Text message")
        // After the disabled "Text message" row, "None" is the choice that must end up saved.
        tap(a, "None")
        a.ready(R.id.message_settings)
        // The server stores the first notification type's choice as "NONE".
        assertEquals("NONE", state.types.first().selected)
        w { a.shows("None") }
        assertTrue(a.analyticsTracker.events.any { it.toString().contains("SELECT_NOTIFICATION_METHOD") })
    }

    @Test
    fun addAndRemoveMobile() {
        val a = mainAt(R.id.message_settings_graph)
        w { a.shows("Add mobile number") }
        tap(a, "Add mobile number")
        a.ready(R.id.add_mobile)
        val input = a.v(R.id.number_input) as EditText
        input.setText("555-1234")
        a.v(R.id.submit_button).performClick()
        // The 7-digit "555-1234" is refused with a dialog whose message mentions "10-digit".
        w { shownDialog()?.let { shadowOf(it).message.contains("10-digit") } == true }
        // Dismissed so that `shownDialog()` does not still return it after the next submit.
        shownDialog()!!.dismiss()
        input.setText("555-123-4567")
        a.v(R.id.submit_button).performClick()
        a.ready(R.id.message_settings)
        // Formatting is stripped before storage, so "555-123-4567" is saved as "5551234567".
        assertEquals("5551234567", state.phones.single().number)
        w { a.shows("Edit mobile number") }
        tap(a, "Edit mobile number")
        a.ready(R.id.edit_mobile)
        // The stored digits are shown back formatted as "(555) 123-4567".
        w { (a.v(R.id.mobile_number_text) as TextView).text.toString() == "(555) 123-4567" }
        assertEquals("Registered", (a.v(R.id.status_text) as TextView).text.toString())
        a.v(R.id.change_button).performClick()
        a.ready(R.id.message_settings)
        // The change button on the edit screen removes the only registered phone.
        assertTrue(state.phones.isEmpty())
    }

    @Test
    fun notificationCenter() {
        val a = mainAt(R.id.notification_center_fragment)
        val list = a.v(R.id.recycler_view) as RecyclerView
        // Robolectric does not lay out views on its own. Measuring with spec 0 (UNSPECIFIED) and
        // laying out in 1000x3000 makes the RecyclerView bind its rows, so `childCount` counts
        // them.
        fun rows(): Int { list.measure(0, 0); list.layout(0, 0, 1000, 3000); return list.childCount }
        w { rows() == 2 }
        list.getChildAt(0)!!.findViewById<View>(R.id.read_button)!!.performClick()
        w { state.communications[0].read }
        // The row stays in the list and only hides its read button once read.
        w { rows() == 2 && list.getChildAt(0)!!.findViewById<View>(R.id.read_button)!!.visibility == View.GONE }
        list.getChildAt(1)!!.findViewById<View>(R.id.delete_button)!!.performClick()
        w { rows() == 1 }
        // Deleting the second row leaves only C100 on the server.
        assertEquals(listOf("C100"), state.communications.map { it.communicationRequestKey })
        list.getChildAt(0)!!.performClick()
        a.ready(R.id.message_fragment)
        // The opened message's server body must reach the WebView through loadDataWithBaseURL.
        w { shadowOf(a.v(R.id.web_view) as WebView).lastLoadDataWithBaseURL?.data == state.communications[0].body }
        assertEquals(View.VISIBLE, a.v(R.id.web_view).visibility)
        // The expected "Plain words." exists only in the server record added on the next line. The
        // screen must therefore fetch it, and it shows it in the body_text TextView instead of the
        // WebView.
        val plain = CommunicationItem("C101", "Contribution received", null, "2024-04-28", true)
        state.communications += SettingsRoutes.Communication("C101", "Contribution received", "Plain words.", "2024-04-28", true)
        a.navController.navigate(R.id.message_fragment, MessageArgs(plain).toBundle())
        w { a.at() == R.id.message_fragment && (currentFragment(a)?.view?.findViewById<TextView>(R.id.body_text)?.text ?: "") == "Plain words." }
    }
}
