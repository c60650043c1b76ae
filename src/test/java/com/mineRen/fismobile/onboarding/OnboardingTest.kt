/*
 * Runs ActivityOnboarding and onboarding-related screens of ActivityMain against the stub server's
 * onboarding, care and settings routes. onb signs in and launches the onboarding activity with an
 * explicit list of steps. steps returns the user's server-side onboarding state together with its
 * step-status map: tests read it to check what the app reported and change it to alter what the
 * home screen sees. find walks the view tree for a TextView with exact text, used for buttons
 * located by their label. Each test drives one screen and checks the navigation destination,
 * server state, started intents or dialog messages.
 */
package com.mineRen.fismobile.onboarding

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import base.BaseActivity
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityOnboarding
import com.mineRen.fismobile.onboarding.OnboardingStep.*
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionOpportunity
import com.mineRen.fismobile.viewmodel.prescription.SavingsViewModel
import onboarding.OnboardingViewModel
import org.junit.Assert.*
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.CareRoutes
import stubserver.OnboardingRoutes
import stubserver.SettingsRoutes
import java.time.Duration

class OnboardingTest : AppTest() {

    /**
     * Must sign in before building the activity; each call builds a new activity, with the steps
     * passed as the "steps" extra.
     */
    private fun onb(vararg s: OnboardingStep): ActivityOnboarding {
        signIn()
        val i = Intent(RuntimeEnvironment.getApplication(), ActivityOnboarding::class.java).putExtras(bundleOf("steps" to arrayListOf(*s)))
        return Robolectric.buildActivity(ActivityOnboarding::class.java, i).setup().get()
    }

    /**
     * first is the server's state object for the user, second its step map keyed by step name.
     */
    private fun steps() = server.area<OnboardingRoutes>().stateOf(server.user("jsmith")!!).let { it to it.steps }
    private fun dest(a: BaseActivity<*>) = a.navController.currentDestination?.id
    private fun click(v: View?, id: Int) = v!!.requireViewById<View>(id).performClick()
    /**
     * Depth-first and in child order, returning the first match. It returns null for a view that
     * is neither a matching TextView nor a ViewGroup, and for a group with no match inside.
     */
    private fun find(v: View, t: String): View? =
        if (v is TextView && v.text.toString() == t) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), t) } }

    @Test
    fun homeStartsOnboardingAtFirstStep() {
        val m = mainAt(R.id.home_fragment)
        var i: Intent? = null
        // The intent is captured inside the wait because Robolectric's nextStartedActivity removes
        // the intent it returns.
        waitUntil { shadowOf(m).nextStartedActivity?.also { i = it } != null }
        assertEquals(ActivityOnboarding::class.java.name, i!!.component!!.className)
        val a = Robolectric.buildActivity(ActivityOnboarding::class.java, i).setup().get()
        waitUntil { dest(a) == R.id.onboarding_add_email_fragment }
        // Back on the first step finishes the onboarding activity.
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Marks every step complete on the server, so a new main activity should start nothing.
        steps().second.replaceAll { _, _ -> OnboardingRoutes.COMPLETE }
        val m2 = mainAt(R.id.home_fragment)
        // Waits for stepsLoaded before asserting that nothing started, since checking earlier
        // could pass before the app had made its choice.
        waitUntil { m2.getViewModel<OnboardingViewModel>().stepsLoaded }
        assertNull(shadowOf(m2).nextStartedActivity)
    }

    @Test
    fun cabinetPromptSkipYesNo() {
        val a = onb(SetUpMedicalCabinet, AlmostDone)
        waitUntil { dest(a) == R.id.onboarding_medicine_cabinet_prompt }
        click(a.window.decorView, R.id.skip_button)
        waitUntil { dest(a) == R.id.almost_done_dialog }
        // Skip leaves the cabinet step at STARTED rather than completing it.
        assertEquals(OnboardingRoutes.STARTED, steps().second["SetUpMedicalCabinet"])
        val b = onb(SetUpMedicalCabinet, AlmostDone)
        waitUntil { dest(b) == R.id.onboarding_medicine_cabinet_prompt }
        find(b.window.decorView, "YES")!!.performClick()
        waitUntil { dest(b) == R.id.medicine_cabinet_fragment }
        b.onBackPressed()
        // Back from the cabinet returns to the prompt; NO is then looked up again because the
        // prompt's view was rebuilt.
        waitUntil { dest(b) == R.id.onboarding_medicine_cabinet_prompt && find(b.window.decorView, "NO") != null }
        find(b.window.decorView, "NO")!!.performClick()
        waitUntil { dest(b) == R.id.almost_done_dialog }
        assertEquals(OnboardingRoutes.COMPLETE, steps().second["SetUpMedicalCabinet"])
        // NO completes the step and leaves the care participant's expenditure plan as DEFAULT.
        assertEquals("DEFAULT", server.area<CareRoutes>().participant("jsmith").expenditurePlan)
    }

    @Test
    fun almostDone() {
        val a = onb(AlmostDone)
        // Simply reaching the almost-done dialog marks that step COMPLETE on the server.
        waitUntil { dest(a) == R.id.almost_done_dialog && steps().second["AlmostDone"] == OnboardingRoutes.COMPLETE }
        // The dialog is taken as the last child fragment of the primary navigation fragment.
        val d = a.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last() as DialogFragment
        click(d.view, R.id.continue_button)
        assertTrue(a.isFinishing)
    }

    @Test
    fun emailAndPhoneStepsInOnboarding() {
        val a = onb(AddEmailAddress, AddMobilePhone, AlmostDone)
        waitUntil { dest(a) == R.id.onboarding_add_email_fragment }
        val v = a.window.decorView
        assertEquals(View.VISIBLE, v.requireViewById<View>(R.id.skip_button).visibility)
        v.requireViewById<EditText>(R.id.email_input).setText("jsmith@example.com")
        click(v, R.id.submit_button)
        waitUntil { dest(a) == R.id.onboarding_add_mobile_fragment }
        assertEquals("jsmith@example.com", steps().first.email)
        assertEquals(OnboardingRoutes.COMPLETE, steps().second["AddEmailAddress"])
        // Uses findViewById with a safe call because the mobile fragment's view may not be in
        // place yet.
        waitUntil { a.window.decorView.findViewById<View>(R.id.skip_button)?.visibility == View.VISIBLE }
        click(a.window.decorView, R.id.skip_button)
        // Skip on the phone step records SKIP, unlike the cabinet prompt.
        waitUntil { dest(a) == R.id.almost_done_dialog && steps().second["AddMobilePhone"] == OnboardingRoutes.SKIP }
    }

    @Test
    fun addEmail() {
        val m = mainAt(R.id.add_email_address_fragment)
        val v = currentFragment(m)!!.requireView()
        v.requireViewById<EditText>(R.id.email_input).setText("new@example")
        click(v, R.id.submit_button)
        // An address without a domain suffix gets a validation dialog, and nothing is stored.
        waitUntil { shownDialog()?.let { shadowOf(it).message.contains("valid e-mail") } == true }
        shownDialog()!!.dismiss()
        assertNull(steps().first.email)
        v.requireViewById<EditText>(R.id.email_input).setText("new@example.com")
        click(v, R.id.submit_button)
        waitUntil { dest(m) == R.id.opportunity_add_email_address_success_fragment }
        assertEquals("new@example.com", steps().first.email)
        click(currentFragment(m)!!.view, R.id.continue_button)
        // Continue on the success screen finishes the main activity.
        assertTrue(m.isFinishing)
    }

    @Test
    fun addMobilePhone() {
        val ph = server.area<SettingsRoutes>().settingsOf(server.user("jsmith")!!).phones
        ph += SettingsRoutes.Phone("(555) 010-2030", "REGISTERED")
        val m = mainAt(R.id.add_mobile_phone_fragment)
        val v = currentFragment(m)!!.requireView()
        val input = v.requireViewById<EditText>(R.id.phone_input)
        // The registered number "(555) 010-2030" is shown as the digits only, 5550102030.
        waitUntil { input.text.toString() == "5550102030" }
        // Clears the server's phones, so single() at the end sees only the number added here.
        ph.clear()
        input.setText("773-555")
        click(v, R.id.submit_button)
        // Submit is disabled right after the click while the request runs.
        assertFalse(v.requireViewById<View>(R.id.submit_button).isEnabled)
        waitUntil { shownDialog()?.let { shadowOf(it).message == "Enter a 10-digit mobile number." } == true }
        shownDialog()!!.dismiss()
        // Waits for submit to be enabled again and the spinner overlay to be gone before typing
        // the valid number.
        waitUntil { v.requireViewById<View>(R.id.submit_button).isEnabled && m.findViewById<View>(R.id.spinner_overlay)?.visibility != View.VISIBLE }
        input.setText("5550109999")
        assertTrue(v.requireViewById<View>(R.id.submit_button).isEnabled)
        click(v, R.id.submit_button)
        waitUntil { dest(m) == R.id.opportunity_add_mobile_phone_success_fragment }
        assertEquals("5550109999", ph.single().number)
        // The server records that the ADD_MOBILE_PHONE action was submitted.
        assertTrue("ADD_MOBILE_PHONE" in steps().first.submitted)
        click(currentFragment(m)!!.view, R.id.done_button)
        waitUntil { dest(m) == R.id.home_fragment }
    }

    @Test
    fun savingsPagerWithHint() {
        val m = mainAt(R.id.savings_selection_fragment)
        val v = currentFragment(m)!!.requireView()
        val hint = v.requireViewById<TextView>(R.id.hint_text).text as Spanned
        assertEquals("Helpful hint: show your savings card at the pharmacy.", hint.toString())
        val span = hint.getSpans(0, hint.length, ForegroundColorSpan::class.java).single()
        assertEquals(m.getColor(R.color.primary), span.foregroundColor)
        // The span ends at 13, the length of "Helpful hint:", so only that prefix takes the
        // primary color.
        assertEquals("Helpful hint:".length, hint.getSpanEnd(span))
        waitUntil {
            // Each poll advances the main looper's clock by 20 ms, so timed work on the looper
            // runs until the member id appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            v.findViewById<TextView>(R.id.tv_member_id)?.text?.startsWith("Member ID: GB") == true
        }
    }

    @Test
    fun savingsCardDialog() {
        val m = mainAt(R.id.goodbuy_saving_card_fragment)
        val v = currentFragment(m)!!.requireView()
        val id = steps().first.rxCardId
        // The displayed id must match the rxCardId the server holds for the user, and the dialog
        // repeats it.
        waitUntil { v.requireViewById<TextView>(R.id.tv_member_id).text == "Member ID: $id" }
        click(v, R.id.sur_saving_card)
        waitUntil { shownDialog() != null }
        assertTrue(shadowOf(shownDialog()).message.contains("Member ID: $id"))
    }

    @Test
    fun prescriptionSavings() {
        val args = SavingsViewModel(PrescriptionOpportunity("RX1", null, null, null, null)).toBundle()
        val m = mainAt(R.id.prescription_savings_fragment, args)
        val v = currentFragment(m)!!.requireView()
        val h = v.requireViewById<TextView>(R.id.option_heading)
        waitUntil { h.text == "Save with your card, a generic drug and another pharmacy" && h.visibility == View.VISIBLE }
        // Tapping the phone field of the new-pharmacy block starts a dial intent with that
        // pharmacy's number.
        click(v.requireViewById(R.id.new_pharmacy), R.id.pharmacy_phone_et)
        val i = shadowOf(m).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, i.action)
        assertEquals("tel:5553330202", i.dataString)
        // Opening the screen for opportunity RX9 instead shows a no-longer-available dialog.
        m.navController.navigate(R.id.prescription_savings_fragment, SavingsViewModel(PrescriptionOpportunity("RX9", null, null, null, null)).toBundle())
        waitUntil { shownDialog()?.let { shadowOf(it).message.contains("no longer available") } == true }
    }
}
