/*
 * Tests the funding screens of ActivityMain against the stub server: adding dependents, editing
 * conditions, high-yield opt-in, repayment, contributions, FAQ, terms, web views, the investment
 * portal, the TPA stream page and forms and documents. Each test opens a destination with mainAt,
 * works its views through the helpers that search the current fragment's view, and waits for the
 * next destination or for an error dialog. Success is checked on the stub server's per-user
 * funding and home state, which is looked up again on every access. Several tests later switch to
 * a second user with other() to reach the empty states.
 */
package com.mineRen.fismobile.funding

import adapter.FormsDocumentsAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.activity.ActivityWebView
import com.mineRen.fismobile.fragment.faq.FaqFragment
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.profile.Dependent
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.*
import web.BaseWebViewFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.ContributionViewModel

class FundingTest : AppTest() {
    /**
     * A getter, so each read fetches the current funding state of the default stub user instead of
     * a copy taken when the test class was created.
     */
    private val fund get() = server.area<FundingRoutes>().state(server.user("jsmith")!!)
    /**
     * HSA account passed as the ACCOUNT_KEY argument. Its id, HSA-E1001, is the one the server and
     * the assertions expect.
     */
    private val hsa = Account("HSA-E1001", "HSA", "HSA", 2450.75, false, Account.HsaSummary(1200.0, 2450.75))

    private fun ActivityMain.at(d: Int) = waitUntil { navController.currentDestination?.id == d && currentFragment(this)?.view != null }
    private fun ActivityMain.go(d: Int, b: Bundle? = null) { navController.navigate(d, b); at(d) }
    /**
     * Searches only the current fragment's view and throws if the id is missing there, so it must
     * be called after at() has seen the right destination.
     */
    private fun <T : View> ActivityMain.v(id: Int): T = currentFragment(this)!!.requireView().findViewById<T>(id)!!
    private fun ActivityMain.click(id: Int) = v<View>(id).performClick()
    private fun ActivityMain.texts() = visibleTexts(currentFragment(this)!!.requireView())
    /**
     * Waits until a dialog is showing whose message contains t; a dialog with any other message
     * keeps the wait going.
     */
    private fun err(t: String) = waitUntil { shownDialog()?.let { shadowOf(it).message.contains(t) } == true }
    /**
     * A RecyclerView creates its child views only during layout, so it is measured and laid out at
     * a fixed size before child i is read and ticked.
     */
    private fun RecyclerView.tick(i: Int) { measure(0, 0); layout(0, 0, 1000, 3000); (getChildAt(i) as CheckBox).isChecked = true }
    /**
     * Drains the activity's queue of started intents until a match is found or the queue is empty,
     * and retries through waitUntil until one of the drained intents matches p.
     */
    private fun ActivityMain.started(p: (Intent) -> Boolean) = waitUntil { generateSequence { shadowOf(this).nextStartedActivity }.any(p) }
    /**
     * Adds a second stub user and signs in as that user, so screens opened later load that user's
     * data.
     */
    private fun other() { server.addUser(StubUser("ann", "pw", "E2002", "NONE")); signIn("ann") }
    private fun web(a: ActivityMain) = shadowOf(a.v<WebView>(R.id.web_view))

    @Test
    fun addDependent() {
        val a = mainAt(R.id.funding_calculator_graph)
        a.click(R.id.add_dependent_button)
        a.at(R.id.funding_calc_add_dependent_fragment)
        // Pressing next with an empty form must show the error text and stay on the same screen.
        a.click(R.id.next_button)
        assertEquals(View.VISIBLE, a.v<View>(R.id.error_text).visibility)
        a.v<EditText>(R.id.first_name_input).setText("Amy")
        a.v<EditText>(R.id.last_name_input).setText("Smith")
        a.click(R.id.birth_date_button)
        a.at(R.id.funding_calc_add_dependent_birth_date_fragment)
        // DatePicker months count from zero, so month 4 is May, and the server is expected to
        // store the date as "2015-05-09".
        a.v<DatePicker>(R.id.birth_date_picker).updateDate(2015, 4, 9)
        a.click(R.id.done_button)
        a.at(R.id.funding_calc_add_dependent_fragment)
        a.click(R.id.next_button)
        a.at(R.id.funding_calc_add_dependent_accounts_fragment)
        waitUntil { a.v<LinearLayout>(R.id.accounts_list).childCount > 0 }
        (a.v<LinearLayout>(R.id.accounts_list).getChildAt(0) as CheckBox).isChecked = true
        a.click(R.id.save_button)
        waitUntil { shownDialog() != null }
        // The dependent just saved is expected to be the last entry in the server's dependents
        // map.
        val d = fund.dependents.values.last()
        assertEquals(listOf("Amy", "2015-05-09", listOf("HSA-E1001")), listOf(d["firstName"], d["birthDate"], d["accounts"]))
        // -1 is DialogInterface.BUTTON_POSITIVE.
        shownDialog()!!.getButton(-1).performClick()
        a.at(R.id.funding_calculator_fragment)
        waitUntil { a.texts().any { it.contains("Amy Smith") } }
    }

    @Test
    fun editConditions() {
        val a = mainAt(R.id.funding_calculator_graph)
        waitUntil { a.v<LinearLayout>(R.id.people_list).childCount > 0 }
        a.v<LinearLayout>(R.id.people_list).getChildAt(0).performClick()
        // The first pass edits the primary person opened from the list. The second passes an
        // unknown dependent, X9, whose save must fail with "Dependent not found" and must leave
        // the primary person's conditions, stored under the null key, as the two-item set checked
        // at the end.
        for (dep in listOf(null, Dependent("X9"))) {
            if (dep != null) a.go(R.id.funding_calculator_edit_condition_fragment, bundleOf("dependent" to dep))
            a.at(R.id.funding_calculator_edit_condition_fragment)
            waitUntil { (a.v<RecyclerView>(R.id.conditions_list).adapter?.itemCount ?: 0) > 1 }
            // Ticks row 1; the wait above ensures the adapter has at least two rows.
            a.v<RecyclerView>(R.id.conditions_list).tick(1)
            a.click(R.id.save_button)
            // Only the successful save returns to the calculator; the failing pass stays on the
            // edit screen with the error dialog.
            if (dep == null) a.at(R.id.funding_calculator_fragment)
        }
        err("Dependent not found")
        assertEquals(setOf("c-allergies", "c-asthma"), fund.conditions[null])
    }

    @Test
    fun highYield() {
        val a = mainAt(R.id.highYieldFragment, bundleOf("ACCOUNT_KEY" to hsa, "HIGH_YIELD_STATUS" to false))
        val ok = a.v<Button>(R.id.btn_confirm)
        a.click(R.id.btn_enable_high_yield)
        // Confirm stays disabled until the confirmation box is ticked.
        assertFalse(ok.isEnabled)
        a.v<CheckBox>(R.id.hyc_confirm).isChecked = true
        ok.performClick()
        a.at(R.id.home_fragment)
        // The opt-in must reach the server, where the first account of the home state now has
        // highYieldOptIn set.
        assertTrue(server.area<HomeRoutes>().stateOf(server.user("jsmith")!!).accounts[0].highYieldOptIn)
        // Reopens the screen with an account id the server does not have, so the later confirm is
        // expected to fail with "HSA account not found".
        a.go(R.id.highYieldFragment, bundleOf("ACCOUNT_KEY" to hsa.copy(flexAccountId = "FSA-E1001")))
        a.click(R.id.terms_and_conditions_btn)
        a.started { it.component?.className == ActivityWebView::class.java.name &&
            it.getStringExtra("HTML_PAGE") == "staticWebPages/hsa_interest_rate_disclosure.html" }
        a.click(R.id.btn_confirm)
        err("HSA account not found")
    }

    @Test
    fun repayment() {
        val a = mainAt(R.id.online_repayment_pay_preview_fragment)
        // The preview must show the $42.50 balance due before paying.
        waitUntil { a.texts().contains("$42.50") }
        a.click(R.id.total_repayment_button)
        a.at(R.id.online_repayment_pay_success_fragment)
        waitUntil { a.texts().any { it.contains("We received your payment of $42.50") } }
        a.onBackPressedDispatcher.onBackPressed()
        a.at(R.id.home_fragment)
        a.go(R.id.online_repayment_pay_preview_fragment)
        // After the payment the balance is $0.00, and a second payment must be refused.
        waitUntil { a.texts().contains("$0.00") }
        a.click(R.id.total_repayment_button)
        err("There is no balance due")
    }

    @Test
    fun contribution() {
        val a = mainAt(R.id.make_contribution_graph, bundleOf("ACCOUNT_KEY" to hsa, "OPPORTUNITY_INITIATED" to true))
        // 5000 must be refused for exceeding the annual limit; the dialog is dismissed and the
        // preview popped to return to the form, and then 250 goes through.
        for (amount in listOf("5000", "250")) {
            a.at(R.id.contribution_form_fragment)
            waitUntil { // the preview reads the transfer delay once, when it opens
                currentFragment(a)!!.getViewModel<ContributionViewModel>(ownerProducer = { a.navController.getBackStackEntry(R.id.make_contribution_graph) }).accountDateBounds != null
            }
            a.v<EditText>(R.id.amount_input).setText(amount)
            a.click(R.id.continue_button)
            a.at(R.id.contribution_preview_fragment)
            waitUntil { a.v<CheckBox>(R.id.confirm_checkbox).text.contains("3") }
            // Submit stays disabled until the confirmation box is ticked.
            assertFalse(a.v<Button>(R.id.submit_button).isEnabled)
            a.v<CheckBox>(R.id.confirm_checkbox).isChecked = true
            a.click(R.id.submit_button)
            if (amount == "5000") { err("exceeds the annual limit"); shownDialog()!!.dismiss(); a.navController.popBackStack() }
        }
        a.at(R.id.contribution_confirmation_fragment)
        // Only the accepted 250 reaches the server; the refused 5000 leaves no entry, so single()
        // holds.
        assertEquals(250.0, fund.contributions.single().contributionAmount, 0.001)
        assertTrue(a.analyticsTracker.events.last().toString().let { it.contains("CONTRIBUTION_SUBMITTED") && it.contains("HSA-E1001") })
    }

    @Test
    fun faq() {
        // Opened as the default user, then switched to the second user, whose FAQ should come back
        // empty.
        val a = mainAt(R.id.home_fragment)
        other()
        a.go(R.id.faq_fragment)
        waitUntil { a.v<View>(R.id.empty_state).visibility == View.VISIBLE }
        val contact = a.v<TextView>(R.id.contact_text)
        assertEquals("Please contact us with your questions.", contact.text.toString())
        (contact.text as android.text.Spanned).getSpans(0, contact.length(), FaqFragment.LinkSpan::class.java).single().onClick(contact)
        // Tapping the link span in the contact text must navigate to the contact screen.
        a.at(R.id.contact_us_login_fragment)
        // Signing back in as the default user before reopening the FAQ makes it load the three
        // entries.
        signIn()
        a.navController.popBackStack()
        a.go(R.id.faq_fragment)
        val ad = { a.v<RecyclerView>(R.id.faq_list).adapter as FaqFragment.FaqAdapter }
        waitUntil { ad().itemCount == 3 }
        // Entries must be ordered by sortOrder.
        assertEquals(listOf(1, 2, 3), ad().items.map { it.faqItem.sortOrder })
        val rows = a.v<RecyclerView>(R.id.faq_list).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        // Each row loads its entry's infoDesc into its WebView; the list is laid out first so that
        // row 0 exists.
        assertEquals(ad().items[0].faqItem.infoDesc, shadowOf(rows.getChildAt(0).findViewById<WebView>(R.id.info_web_view)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun terms() {
        val a = mainAt(R.id.message_settings_graph)
        a.go(R.id.terms_and_conditions_fragment)
        val d = shadowOf(a.v<WebView>(R.id.terms_conditions_webView)).lastLoadDataWithBaseURL
        // The terms are loaded as data with a base URL under the asset folder, and the HTML must
        // include the string resource's text.
        assertEquals("file:///android_asset/strings/terms.html", d.baseUrl)
        assertTrue(d.data.contains(a.getString(R.string.terms_conditions_statement_html)))
    }

    @Test
    fun webActivity() {
        val open = { k: String, v: String -> Robolectric.buildActivity(ActivityWebView::class.java, Intent().putExtra(k, v)).setup().get() }
        var a = open("HTML_PAGE", "p.html")
        assertEquals("file:///android_asset/p.html", shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        a = open("URL", "https://a.example/1")
        val w = a.findViewById<WebView>(R.id.web_view)!!
        val s = shadowOf(w)
        // Links are expected to load inside the same WebView.
        s.webViewClient.shouldOverrideUrlLoading(w, "https://a.example/2")
        assertEquals("https://a.example/2", s.lastLoadedUrl)
        // With history to go back to, back must step back in the WebView and must not finish the
        // activity; only the close button finishes it.
        s.setCanGoBack(true)
        a.onBackPressed()
        assertEquals(1, s.goBackInvocations)
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.close_button)!!.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun investmentPortal() {
        val a = mainAt(R.id.investment_portal_fragment, bundleOf("accountGroupId" to "INV-E1001"))
        val w = web(a)
        waitUntil { w.lastLoadedUrl == "file:///android_asset/webTemplates/investments_portal.html" }
        // The fragment registers itself as the JavaScript interface "AndroidShsa", which lets the
        // test call its iframe and upload callbacks directly.
        val f = w.getJavascriptInterface("AndroidShsa") as BaseWebViewFragment
        // When the page finishes loading, the JavaScript run must carry the portal URL for account
        // HSA-E1001.
        w.webViewClient.onPageFinished(f.webView, "file:///x")
        assertTrue(w.lastEvaluatedJavascript.contains("example\", \"https://investment-portal.example/#/account/HSA-E1001\")"))
        f.onIframeLoaded()
        // After the iframe reports loading, the auth data must be posted into it as JSON starting
        // with the access token.
        waitUntil { w.lastEvaluatedJavascript.startsWith("postAuthDataIntoInvestmentsPortalIframe({\"accessToken\":\"") }
        f.requestFileUpload()
        err(a.getString(R.string.unsupported_action))
    }

    @Test
    fun tpaStream() {
        val a = mainAt(R.id.tpa_stream_fragment)
        waitUntil { web(a).lastLoadDataWithBaseURL != null }
        // The generated page must contain the tenant, both keys and the SDK script name.
        listOf("tpastream-demo-tenant", "Key: 'ACME'", "Key: 'E1001'", "sdk.js").forEach { assertTrue(web(a).lastLoadDataWithBaseURL.data.contains(it)) }
    }

    @Test
    fun formsDocuments() {
        val a = mainAt(R.id.forms_documents_fragment)
        val rv = a.v<RecyclerView>(R.id.recycler_view)
        val ad = rv.adapter as FormsDocumentsAdapter
        waitUntil { ad.itemCount > 0 }
        // Documents are grouped by category, and within Claims DOC-2 must come before DOC-1.
        assertEquals(listOf("Claims" to listOf("DOC-2", "DOC-1"), "Enrollment" to listOf("DOC-4")),
            ad.categories.map { c -> c.categoryName to c.documents.map { it.documentId } })
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        // Clicks the third laid-out child; opening that document must start an activity for an
        // intent of type text/plain.
        rv.getChildAt(2).performClick()
        a.started { it.type == "text/plain" }
        other()
        a.go(R.id.forms_documents_fragment)
        // The second user has no documents, so the empty text must be shown.
        waitUntil { a.v<View>(R.id.empty_text).visibility == View.VISIBLE }
    }
}
