/*
 * Tests the home screen: the accounts pager and its arrows, the time-based greeting, retrying
 * after a failed account load, opening a communication, the balance alert and the rate-us prompt.
 * Each test opens ActivityMain at the home destination through home(), waits for the data loaded
 * from the stub server, and checks the HomeFragment's bindings and live data. Server state for the
 * default user is edited before or during a test to force empty, failing or extra data, and the
 * login preferences are preset to steer the rate-us dialog.
 */
package com.mineRen.fismobile.home

import adapters.HomePagerAdapter
import android.view.View
import androidx.core.content.edit
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import android.content.DialogInterface.*
import com.mineRen.fismobile.fragment.home.HomeFragment
import org.junit.Assert.*
import org.junit.Test
import com.mineRen.fismobile.viewmodel.ResultHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel
import onboarding.OnboardingViewModel
import stubserver.*
import util.Preferences
import java.util.Calendar
import java.util.TimeZone

class HomeTest : AppTest() {
    private val user get() = server.user(StubServer.DEFAULT_USER)!!

    private fun home(): HomeFragment = currentFragment(mainAt(R.id.home_fragment)) as HomeFragment

    /**
     * Marks every onboarding step COMPLETE on the server, so no onboarding step is pending when
     * the rate-us tests run.
     */
    private fun noSteps() = server.area<OnboardingRoutes>().stateOf(user).steps.replaceAll { _, _ -> OnboardingRoutes.COMPLETE }

    @Test
    fun accountsPagerGreetingAndArrows() {
        val f = home()
        val pager = f.getPager()!!
        waitUntil { (pager.adapter?.count ?: 0) == 4 }
        assertEquals(listOf("DCA", "LPF", "FSA", "HSA"),
            (pager.adapter as HomePagerAdapter).items.map { it.flexAccountId!!.substringBefore('-') })
        val pb = f.binding!!.pagerBinding
        assertEquals(listOf(View.GONE, View.GONE), listOf(pb.emptyState.visibility, pb.retryButton.visibility))
        // On the first page only the next arrow is enabled; three taps reach the last page, index
        // 3, where only the previous arrow is enabled.
        assertFalse(pb.previousArrow.isEnabled); assertTrue(pb.nextArrow.isEnabled)
        repeat(3) { pb.nextArrow.performClick() }
        assertEquals(3, pager.currentItem)
        assertTrue(pb.previousArrow.isEnabled); assertFalse(pb.nextArrow.isEnabled)
        waitUntil { f.binding!!.headerBinding.greetingText.text.endsWith(", John Smith") }
        // The current time of day in UTC, in minutes.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] }
        for ((at, word) in listOf(300 to "morning", 1159 to "morning", 1200 to "afternoon", 1659 to "afternoon", 1700 to "evening", 259 to "evening")) {
            // at is a local time written as HHMM and is converted to minutes, and the UTC offset
            // that makes that the local time is folded into the range -720 to 719. For example, at
            // 10:00 UTC (600) and at=300 (180 minutes): 180-600+720=300, so off=-420 and the zone
            // is GMT-07:00.
            val off = Math.floorMod(at / 100 * 60 + at % 100 - utc + 720, 1440) - 720
            // Stores the offset as "GMT±hh:mm"; the test relies on getGreeting using this stored
            // zone, so each boundary time yields the expected word.
            Preferences.appPrefs.edit { putString("ORIGINAL_DEVICE_TIMEZONE", "GMT%s%02d:%02d".format(if (off < 0) "-" else "+", Math.abs(off) / 60, Math.abs(off) % 60)) }
            assertTrue(at.toString(), f.getGreeting().startsWith("Good $word"))
        }
    }

    @Test
    fun accountsErrorOffersRetry() {
        val f = home()
        waitUntil { (f.getPager()!!.adapter?.count ?: 0) == 4 }
        // Clearing the server sessions makes the retry fail and show a dialog. The sessions are
        // restored and a fifth account added before the dialog's retry is pressed, which must then
        // load all five.
        val saved = server.sessions.toMap()
        server.sessions.clear()
        f.binding!!.pagerBinding.retryButton.performClick()
        waitUntil { shownDialog() != null }
        server.sessions.putAll(saved)
        server.area<HomeRoutes>().stateOf(user).accounts += HomeRoutes.Account("X", "Extra", "DCA", 5.0, true)
        shownDialog()!!.getButton(BUTTON_POSITIVE).performClick()
        waitUntil { f.getPager()!!.adapter!!.count == 5 }
    }

    @Test
    fun openCommunication() {
        val f = home()
        val rv = f.binding!!.listBinding.recyclerView
        waitUntil { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(0) != null }
        // The count label must match the two communications.
        assertEquals("2", f.binding!!.listBinding.countText.text.toString())
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { (f.activity as ActivityMain).navController.currentDestination?.id == R.id.message_fragment }
        // Opening the message must mark the first communication as read on the server.
        waitUntil { server.area<SettingsRoutes>().settingsOf(user).communications.first().read }
    }

    @Test
    fun balanceAlertShownAndDismissed() {
        val f = home()
        val ab = f.binding!!.alertBinding
        waitUntil { ab.alertLayout.visibility == View.VISIBLE }
        // The alert shows the balance due from the server's home state.
        assertTrue(ab.alertMessage.text.contains("$42.50"))
        assertNotNull(f.balanceAlertLiveData.value)
        ab.alertDismiss.performClick()
        assertNotEquals(View.VISIBLE, ab.alertLayout.visibility)
    }

    @Test
    fun noBalanceDueHidesAlert() {
        server.area<HomeRoutes>().stateOf(user).amountDue = 0.0
        val f = home()
        // With nothing due, the live data is still set, but to null, and the alert stays hidden.
        waitUntil { f.balanceAlertLiveData.isInitialized }
        assertNull(f.balanceAlertLiveData.value)
        assertNotEquals(View.VISIBLE, f.binding!!.alertBinding.alertLayout.visibility)
    }

    @Test
    fun rateUsOnTenthLogin() {
        noSteps()
        // A login count of 20 is expected to prompt.
        Preferences.loginPrefs.edit { putInt("LOGIN_COUNT", 20) }
        home()
        waitUntil { shownDialog() != null }
        val d = shownDialog()!!
        assertEquals("No", d.getButton(BUTTON_NEGATIVE).text)
        d.getButton(BUTTON_NEGATIVE).performClick()
        // Pressing No must still record the prompt as completed in the login preferences.
        waitUntil { Preferences.loginPrefs.getBoolean("RATE_US_COMPLETED", false) }
    }

    @Test
    fun noPromptOffTheTenthOrWhenRated() {
        noSteps()
        // Count 21 with no rating, and count 30 already rated, must both show no prompt.
        for ((count, rated) in listOf(21 to false, 30 to true)) {
            Preferences.loginPrefs.edit { putInt("LOGIN_COUNT", count); putBoolean("RATE_US_COMPLETED", rated) }
            val a = mainAt(R.id.home_fragment)
            val onb = a.getViewModel<OnboardingViewModel>()
            // Waits for the onboarding steps to load, so the no-dialog check is not made before
            // the screen could have shown the prompt.
            waitUntil { onb.steps.liveData.value is ResultHolder.State.Success }
            assertNull(shownDialog())
        }
    }
}
