/*
 * Tests the statement-delivery, tax-form-delivery, lost-or-stolen card and card-request screens of
 * ActivityMain against the stub server's home state for the default user. Each test sets or reads
 * that state, opens a graph with mainAt, clicks option or button views found by exact text or id
 * inside the current fragment's view, and waits for the next destination. Outcomes are checked
 * both on the screen's texts and on the server state that the save or confirm changed.
 */
package com.mineRen.fismobile.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.profile.ProfileRepository
import org.junit.Assert.*
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import stubserver.*
import viewmodel.AccountViewModel
import viewmodel.ReportCardArgs

class DeliveryCardsTest : AppTest() {
    /**
     * A getter, so each read returns the server's current home state for the default user, which
     * tests both seed and assert on.
     */
    private val state get() = server.area<HomeRoutes>().stateOf(server.user(StubServer.DEFAULT_USER)!!)

    /**
     * Depth-first search for a TextView whose whole text equals t; it returns null when none
     * matches.
     */
    private fun find(v: View, t: String): View? = if (v is TextView && v.text.toString() == t) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), t) } }

    private fun ActivityMain.at(id: Int) = waitUntil { navController.currentDestination?.id == id && currentFragment(this)?.view != null }

    private fun ActivityMain.texts() = visibleTexts(view(this))

    /**
     * Picks the option with the given label, saves, and waits for the destination next; it fails
     * if the label or the save button is not in the current view.
     */
    private fun choose(a: ActivityMain, option: String, next: Int) {
        val v = view(a)
        find(v, option)!!.performClick()
        v.requireViewById<View>(R.id.save_button).performClick()
        a.at(next)
    }

    private fun view(a: ActivityMain) = currentFragment(a)!!.requireView()

    @Test
    fun chooseStatementDeliveryAndConfirm() {
        val a = mainAt(R.id.statement_delivery_graph)
        // Waits until the server's current choice has been loaded and preselected.
        waitUntil { find(view(a), "ELECTRONIC")?.isSelected == true }
        choose(a, "ELECTRONIC AND MAIL", R.id.statement_delivery_confirmation)
        // The server stores the choice as ELECTRONIC_AND_MAIL, while the screen labels it with
        // spaces.
        assertEquals(setOf("ELECTRONIC_AND_MAIL"), state.statementDelivery)
        assertTrue(a.texts().contains("Your statements will be delivered electronically and by mail."))
        a.onBackPressedDispatcher.onBackPressed()
        a.at(R.id.home_fragment)
    }

    @Test
    fun notOneTypeLoadedChecksNothingAndSaveIsRefused() {
        // Two statement types at once, or no tax-form type at all, leave no single choice to
        // preselect.
        state.statementDelivery = setOf("ELECTRONIC", "ELECTRONIC_AND_MAIL")
        state.taxFormDelivery = emptyList()
        for ((graph, screen, opts) in listOf(Triple(R.id.statement_delivery_graph, R.id.statement_delivery_fragment, listOf("ELECTRONIC", "ELECTRONIC AND MAIL")),
                Triple(R.id.tax_form_graph, R.id.fragment_tax_form, listOf("EMAIL", "PAPER")))) {
            val a = mainAt(graph)
            val v = view(a)
            // Waits until the options have rendered and no dialog is showing.
            waitUntil { find(v, opts[0]) != null && shownDialog() == null }
            assertFalse(opts.any { find(v, it)!!.isSelected })
            v.requireViewById<View>(R.id.save_button).performClick()
            waitUntil { shownDialog() != null }
            // The refused save leaves navigation on the same screen with a dialog showing, which
            // is dismissed before the next graph.
            assertEquals(screen, a.navController.currentDestination?.id)
            shownDialog()!!.dismiss()
        }
    }

    @Test
    fun chooseTaxFormDeliveryAndConfirm() {
        val a = mainAt(R.id.tax_form_graph)
        waitUntil { find(view(a), "EMAIL")?.isSelected == true }
        choose(a, "PAPER", R.id.tax_form_confirmation)
        assertEquals(listOf("PAPER"), state.taxFormDelivery)
        assertTrue(a.texts().contains("Your tax forms will be delivered by mail."))
        a.onBackPressedDispatcher.onBackPressed()
        a.at(R.id.home_fragment)
    }

    private fun report(canReissue: Boolean): ActivityMain {
        val a = mainAt(R.id.home_fragment)
        // Navigating before the profile user has loaded is avoided by waiting for it in the
        // repository first.
        waitUntil { GlobalContext.get().get<ProfileRepository>().user != null }
        a.navController.navigate(R.id.report_lost_stolen_card_fragment,
            bundleOf(ReportCardArgs::class.java.name to ReportCardArgs(ReportCardArgs.Card("4821"), ReportCardArgs.CardDetails(canReissue))))
        a.at(R.id.report_lost_stolen_card_fragment)
        return a
    }

    @Test
    fun reportWithReplacement() {
        // Adds a second card to the server state, so the report should leave three cards: the
        // reported one, this one and the replacement.
        state.cards += HomeRoutes.Card("5096")
        val a = report(true)
        val v = view(a)
        waitUntil { a.texts().contains("Your replacement for the card ending in 4821 is free.") }
        assertTrue(a.texts().containsAll(listOf("Report the card ending in 4821 as lost or stolen.", "Yes", "No")))
        v.requireViewById<View>(R.id.confirm_button).performClick()
        a.at(R.id.home_fragment)
        waitUntil { state.cards.size == 3 }
        // The first card becomes LOST_STOLEN, the second stays ACTIVE, and the first card's
        // replacement must be the newly appended third card.
        assertEquals(listOf(HomeRoutes.LOST_STOLEN, HomeRoutes.ACTIVE), state.cards.take(2).map { it.status })
        assertEquals(state.cards[2], state.cards[0].replacement)
    }

    @Test
    fun notReissuableHidesOptions() {
        val a = report(false)
        val v = view(a)
        for (id in listOf(R.id.reissue_options, R.id.reissue_options_title, R.id.reissue_text_view))
            // With reissue off, none of the three reissue views may be visible.
            assertNotEquals(View.VISIBLE, v.requireViewById<View>(id).visibility)
    }

    @Test
    fun confirmRequestGoesBack() {
        val a = mainAt(R.id.home_fragment)
        // The confirm text is built from this account's display header.
        a.getViewModel<AccountViewModel>().account = Account(displayHeader = "Health Care FSA")
        a.navController.navigate(R.id.request_card_confirm_fragment)
        a.at(R.id.request_card_confirm_fragment)
        assertTrue(a.texts().contains("Request a new card for Health Care FSA?"))
        find(view(a), "Yes")!!.performClick()
        a.at(R.id.home_fragment)
    }
}
