/*
 * Drives the find-care, eligibility-scanner, drug-price and medicine-cabinet screens of
 * ActivityMain under Robolectric against the stub server, asserting what each screen shows and
 * what reaches the server. Each test opens the main activity at a navigation graph with mainAt,
 * then uses the private helpers to tap views by text or id, type into fields and wait for
 * destinations. Results are read back from visible texts, list adapters, the activity's analytics
 * events, or the stub server's prescription list, which tests also edit directly to force
 * failures. Because the app works asynchronously, every check that depends on a load or a
 * navigation goes through waitUntil.
 */
package com.mineRen.fismobile.care

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.nio.ByteBuffer
import android.text.InputFilter
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.analytics.AnalyticsEvents
import com.mineRen.fismobile.fragment.eligibility.CheckEligibilityFragment
import com.mineRen.fismobile.view.GridSelectableView
import config.Config
import config.ConfigRepository
import org.koin.androidx.viewmodel.ext.android.getViewModel
import shared.FindCareSharedViewModel
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.CareRoutes
import viewmodel.FindCareViewModel

class CareTest : AppTest() {
    private fun ActivityMain.at() = navController.currentDestination?.id
    private fun ActivityMain.texts() = visibleTexts(window.decorView)
    /**
     * Idles the main looper for 20 ms before reading texts, so work posted to it runs first; it is
     * meant to be called inside waitUntil, which retries it until the prefix shows up.
     */
    private fun ActivityMain.shows(t: String): Boolean {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        return texts().any { it.startsWith(t) }
    }
    /**
     * Matches a TextView by its exact full text, so multi-line labels must include their newline,
     * as in "PROCEDURE\nCOST"; the !! throws when no such view exists.
     */
    private fun ActivityMain.tap(text: String) = find(window.decorView) { (it as? TextView)?.text?.toString() == text }!!.performClick()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id)!!.setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
    /**
     * Depth-first, pre-order search from v that returns the first view passing p, testing a parent
     * before its children; it is null when nothing matches.
     */
    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }
    /**
     * Waits for the destination id and also for the current fragment's view, because finding views
     * by id right after a navigation fails until that view has been created.
     */
    private fun ActivityMain.go(id: Int) = waitUntil { at() == id && currentFragment(this)?.view != null }
    /**
     * Request code of the most recent runtime permission request the activity made, or null when
     * it has made none.
     */
    private fun ActivityMain.permCode() = shadowOf(this).lastRequestedPermission?.requestCode
    /**
     * Turns each adapter item into its string, in adapter order; callers compare only the part
     * before the first comma.
     */
    private fun rows(a: Activity) = a.findViewById<ListView>(R.id.results_list)!!.adapter.let { ad -> (0 until ad.count).map { ad.getItem(it).toString() } }
    /**
     * Live, mutable prescription list the stub server holds for this participant; tests assert
     * against it and also clear, remove or re-add entries to change what the app loads next.
     */
    private fun cabinet() = server.area<CareRoutes>().participant("jsmith").prescriptions
    /**
     * Runs the field's key listener as an InputFilter over all of s, as if s were typed into an
     * empty field. A null result means the input is accepted unchanged, so s is returned; for
     * example, "1000a1-" comes back as "10001-".
     */
    private fun filters(a: Activity, id: Int, s: String) =
        (a.findViewById<EditText>(id)!!.keyListener as InputFilter).filter(s, 0, s.length, SpannedString(""), 0, 0)?.toString() ?: s

    @Test fun careCategories() {
        // Turns the pharmacy option off in the config before the screen opens, so the grid built
        // from it should have one tile fewer and no PHARMACY label.
        GlobalContext.get().get<ConfigRepository>().update(Config(isFindPharmacyVisible = false))
        val a = mainAt(R.id.find_care_graph)
        waitUntil { a.texts().any { it.endsWith("Health PPO") } }
        assertEquals(802, a.permCode())
        assertEquals(5, a.findViewById<GridSelectableView>(R.id.care_category_grid)!!.elements.size)
        assertFalse("PHARMACY" in a.texts())
        a.tap("PROCEDURE\nCOST"); a.go(R.id.care_type_search_fragment)
        val types = currentFragment(a)!!.view as ListView
        waitUntil { types.adapter?.count == 2 }
        // Clicks the "MRI scan" row by its adapter position rather than assuming a fixed order;
        // first throws if neither of the two rows matches.
        types.performItemClick(types, (0 until 2).first { types.adapter.getItem(it) == "MRI scan" }, 0)
        a.go(R.id.find_care_search_fragment)
        a.type(R.id.zip_code, "10001"); a.click(R.id.lv_search_btn)
        a.go(R.id.provider_search_results_fragment)
        assertEquals("MRI scan: $1,075.00", a.findViewById<TextView>(R.id.cost_estimate)!!.text.toString())
    }

    @Test fun careSearch() {
        val a = mainAt(R.id.find_care_graph)
        a.tap("PRIMARY CARE\nPROVIDER"); a.go(R.id.find_care_search_fragment)
        // The zip filter drops the letter and keeps the digits and the dash.
        assertEquals("10001-", filters(a, R.id.zip_code, "1000a1-"))
        a.type(R.id.zip_code, "10001"); a.click(R.id.lv_search_btn)
        a.go(R.id.provider_search_results_fragment)
        assertEquals(listOf("Chelsea Family Practice", "Murray Hill Medical"), rows(a).map { it.substringBefore(",") })
        assertTrue(a.analytics.events.any { it.name == AnalyticsEvents.FIND_CARE_SEARCH })
        // Going back reuses the same search screen and shared view model, so the second search
        // must replace the earlier results and state.
        a.navController.popBackStack(); a.go(R.id.find_care_search_fragment)
        a.type(R.id.zip_code, "99999"); a.type(R.id.radius, "5"); a.click(R.id.lv_search_btn)
        a.go(R.id.provider_search_results_fragment)
        // Both the state held in the shared view model and the list rows should reflect the new
        // search, with no places found.
        assertEquals(FindCareViewModel.UiStatePlaces(5, 5, "99999", emptyList()), a.getViewModel<FindCareSharedViewModel>().placesState.get())
        assertTrue(rows(a).isEmpty())
    }

    /** A camera frame (its brightness plane) showing [upc] as a UPC-A barcode. */
    private fun frame(upc: String): ImageProxy {
        // The set bits of the BitMatrix are the bars; m.width and m.height are used throughout
        // instead of the requested size.
        val m = MultiFormatWriter().encode(upc, BarcodeFormat.UPC_A, 400, 120)
        // Row-major pixel buffer: index it maps to column it % width and row it / width, so with a
        // 400-wide matrix index 401 is column 1 of row 1. Bars become byte 0 (black) and gaps byte
        // -1, which is 0xFF (white).
        val pixels = ByteArray(m.width * m.height) { if (m[it % m.width, it / m.width]) 0 else -1 }
        // A single plane with row stride equal to the width and pixel stride 1, so every byte is
        // one brightness sample with no padding.
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = m.width
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(pixels)
        }
        return object : ImageProxy {
            override fun close() = Unit
            override fun getCropRect() = Rect(0, 0, m.width, m.height)
            override fun setCropRect(rect: Rect?) = Unit
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = m.height
            override fun getWidth() = m.width
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(plane)
            /**
             * Throws, so the test works only while the analyzer path under test does not read the
             * image info.
             */
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage(): Image? = null
        }
    }

    @Test fun eligibilityResult() {
        val denied = mainAt(R.id.check_eligibility_fragment)
        // The first launch is made without camera permission, so the screen is expected to request
        // it with code 803.
        assertEquals(803, denied.permCode())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        val a = mainAt(R.id.check_eligibility_fragment)
        val f = currentFragment(a) as CheckEligibilityFragment
        waitUntil { a.analytics.events.any { it.name == AnalyticsEvents.CAMERA_STARTED } }
        // onAnalyzerGenerated is not public, so it is called through reflection with the fake
        // frame instead of waiting for a real camera frame.
        val analyze = CheckEligibilityFragment::class.java.getDeclaredMethod("onAnalyzerGenerated", ImageProxy::class.java).apply { isAccessible = true }
        analyze.invoke(f, frame("036000291452"))
        waitUntil { a.findViewById<View>(R.id.result_layout)!!.visibility == View.VISIBLE }
        assertEquals(listOf("Eligible", "First aid"), a.texts().filter { it == "Eligible" || it == "First aid" })
        // The last analytics event's data must contain "true" after an eligible result.
        assertTrue(a.analytics.events.last().data.toString().contains("true"))
        // A product code this short is expected to end in an error dialog.
        f.viewModel.checkProduct("12")
        waitUntil { shownDialog() != null }
    }

    @Test fun drugPrices() {
        val a = mainAt(R.id.drug_search_graph)
        // The drug-code filter drops the letter and keeps the dash.
        assertEquals("00093-7146", filters(a, R.id.drug_code_input, "00093x-7146"))
        a.type(R.id.drug_code_input, "00186-5020"); a.click(R.id.search_button)
        a.go(R.id.drug_search_results_fragment)
        val list = a.findViewById<RecyclerView>(R.id.results_list)!!
        assertEquals(3, list.adapter!!.itemCount)
        // The expected row text has two spaces between the pharmacy name and the price.
        waitUntil { a.shows("Corner Pharmacy  $15.00") }
        a.click(R.id.right_action_button); a.go(R.id.drug_search_fragment)
        // A code the server does not know is expected to produce an error dialog instead of a
        // results screen.
        a.type(R.id.drug_code_input, "11111"); a.click(R.id.search_button)
        waitUntil { shownDialog() != null }
    }

    @Test fun pharmacies() {
        val a = mainAt(R.id.find_care_graph)
        a.tap("PHARMACY"); a.go(R.id.find_pharmacy_fragment)
        a.type(R.id.et_zip_code, "10016"); a.click(R.id.search_button)
        a.go(R.id.provider_search_results_fragment)
        assertTrue(a.analytics.events.any { it.name == AnalyticsEvents.PHARMACY_SEARCH })
        assertEquals(listOf("Park Avenue Drugs", "Corner Pharmacy"), rows(a).map { it.substringBefore(",") })
        a.navController.popBackStack(); a.go(R.id.find_pharmacy_fragment)
        // A one-digit zip is expected to produce an error dialog.
        a.type(R.id.et_zip_code, "1"); a.click(R.id.search_button)
        waitUntil { shownDialog() != null }
    }

    @Test fun medicineCabinet() {
        val a = mainAt(R.id.medicine_cabinet_graph)
        waitUntil { a.shows("Atorvastatin 20 mg, 30 count") }
        val t = find(a.window.decorView) { (it as? TextView)?.text?.startsWith("Atorvastatin") == true } as TextView
        // At least one StyleSpan must cover the first three characters of the drug name.
        assertTrue((t.text as android.text.Spanned).getSpans(0, 3, StyleSpan::class.java).isNotEmpty())
        // Emptying the server's list and navigating to the cabinet again checks that the screen
        // reloads from the server instead of keeping its earlier rows.
        cabinet().clear()
        a.navController.navigate(R.id.medicine_cabinet_fragment)
        waitUntil { !a.shows("Atorvastatin") }
    }

    @Test fun addPrescription() {
        val a = mainAt(R.id.medicine_cabinet_graph)
        a.click(R.id.add_button); a.go(R.id.prescription_search_fragment)
        // Opening prescription search is expected to request a permission with code 802.
        assertEquals(802, a.permCode())
        a.type(R.id.drug_name_input, "lisin"); a.click(R.id.drug_name_search_button)
        val l = a.findViewById<ListView>(R.id.drug_list)!!
        waitUntil { l.adapter?.count == 1 }
        l.performItemClick(null, 0, 0); a.go(R.id.add_prescription_fragment)
        // A quantity of 0 must be refused with a dialog, and the check after it confirms that
        // navigation stayed on the add screen.
        a.type(R.id.quantity_input, "0"); a.click(R.id.filled_in_button)
        waitUntil { shownDialog() != null }
        assertEquals(R.id.add_prescription_fragment, a.at()); shownDialog()!!.dismiss()
        a.type(R.id.quantity_input, "90"); a.click(R.id.filled_in_button)
        a.go(R.id.medicine_cabinet_fragment)
        // The new prescription is appended after the existing one, with its quantity stored as the
        // string "90".
        assertEquals(listOf("Atorvastatin" to "30", "Lisinopril" to "90"), cabinet().map { it.drug.drugName to it.quantity })
    }

    @Test fun prescriptionDetails() {
        val a = mainAt(R.id.medicine_cabinet_graph)
        waitUntil { a.shows("Atorvastatin") }
        a.findViewById<RecyclerView>(R.id.prescription_list)!!.getChildAt(0).performClick()
        a.go(R.id.prescription_details_fragment)
        a.click(R.id.edit_view); a.go(R.id.add_prescription_fragment)
        assertEquals("30", a.findViewById<EditText>(R.id.quantity_input)!!.text.toString())
        a.navController.popBackStack(); a.go(R.id.prescription_details_fragment)
        a.click(R.id.pharmacies_view); a.go(R.id.drug_search_fragment)
        a.navController.popBackStack(); a.go(R.id.prescription_details_fragment)
        // Removing the first entry from the server's list before tapping remove makes the app's
        // delete fail, which should show a dialog; the entry is then put back so that the second
        // tap succeeds.
        val p = cabinet().removeAt(0)
        a.click(R.id.remove_button); waitUntil { shownDialog() != null }
        shownDialog()!!.dismiss(); cabinet().add(p)
        a.click(R.id.remove_button); a.go(R.id.medicine_cabinet_fragment)
        assertTrue(cabinet().isEmpty())
        // Compares the event name as a string, unlike the other tests, which compare against
        // AnalyticsEvents constants.
        assertTrue(a.analytics.events.any { it.name.toString() == "REMOVE_PRESCRIPTION" })
    }
}
