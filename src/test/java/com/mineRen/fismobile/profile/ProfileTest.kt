/*
 * Exercises profile, withdrawal account, HSA account and dependent screens of ActivityMain against
 * the stub server's profile routes. Helpers act on the field a, which open or mainAt assigns. go
 * navigates and waits until a different fragment with a view is current, and prof reads the user's
 * server-side profile so tests can check what was saved or plant data before a screen loads.
 * Several flows pass through a two-factor code step via viaCode, and the locked-user cases then
 * expect cannot-proceed. Invalid input is usually tried first and the server record checked
 * unchanged, then corrected input is submitted.
 */
package com.mineRen.fismobile.profile

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.DataBindingUtil.getBinding
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.viewmodel.ResultHolder
import databinding.FormWithdrawalAccountBinding
import navigation.HsaContributionsArgs
import navigation.HsaContributionsFormArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import stubserver.LoginRoutes
import stubserver.ProfileRoutes
import viewmodel.HsaAccountFormViewModel
import java.math.BigDecimal

class ProfileTest : AppTest() {
    lateinit var a: ActivityMain
    private fun prof() = server.area<ProfileRoutes>().profile("jsmith")!!
    /**
     * The non-null assertion makes a missing view fail at once with an exception instead of a
     * later null error.
     */
    private fun et(id: Int) = a.findViewById<EditText>(id)!!
    private fun v(id: Int) = a.findViewById<View>(id)!!
    private fun click(id: Int) = v(id).performClick()
    private fun fill(vararg f: Pair<Int, String>) = f.forEach { (id, t) -> et(id).setText(t) }
    /**
     * Clicks the first option of the type selector; the withdrawal test shows this saves as
     * CHECKING.
     */
    private fun checking() = (v(R.id.type_selector) as RadioGroup).getChildAt(0).performClick()
    private fun dialogClick(which: Int) = shownDialog()!!.getButton(which).performClick()
    private fun at() = a.navController.currentDestination?.id
    /**
     * Always rebuilds the main activity at the profile graph, then navigates to id unless id is
     * the graph itself.
     */
    private fun open(id: Int, args: Bundle? = null) {
        a = mainAt(R.id.profile_graph)
        if (id != R.id.profile_graph) go(id, args)
    }

    private fun byText(t: String, v: View = a.window.decorView): View? = when {
        v is TextView && v.text.toString() == t -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { byText(t, v.getChildAt(it)) }
        else -> null
    }
    /**
     * Records the current fragment before navigating, so the wait can tell when a different one
     * has taken over.
     */
    private fun go(id: Int, b: Bundle? = null) {
        val f = currentFragment(a)
        a.navController.navigate(id, b)
        // Identity comparison, so the wait ends only on a new fragment instance that already has
        // its view.
        waitUntil { currentFragment(a).let { it !== f && it?.view != null } }
    }

    /** The delivery screen shows the contacts, a wrong code stays, the right one goes on. */
    private fun viaCode(select: Int, enter: Int) {
        waitUntil { at() == select && currentFragment(a)?.view != null }
        assertEquals("***-***-1234", (v(R.id.sms_button) as TextView).text.toString())
        click(R.id.sms_button)
        waitUntil { at() == enter && currentFragment(a)?.view != null && server.area<LoginRoutes>().lastCode("jsmith") != null }
        fill(R.id.code_input to "000000"); click(R.id.verify_button)
        waitUntil { shownDialog() != null }; shownDialog()!!.dismiss()
        // After the wrong code the screen must still be the enter-code destination.
        assertEquals(enter, at())
        fill(R.id.code_input to server.area<LoginRoutes>().lastCode("jsmith")!!); click(R.id.verify_button)
    }

    @Test
    fun editProfile() {
        open(R.id.edit_profile_fragment)
        val email = et(R.id.email_edit_text)
        val vm = a.getViewModel<HsaAccountFormViewModel>()
        // Waits until the profile has loaded and its email is shown, so the edits below start from
        // the server's values.
        waitUntil { vm.profileResult.liveData.value is ResultHolder.State.Success && email.text.toString() == "jsmith@example.com" }
        email.setText("bad")
        et(R.id.mobile_phone_edit_text).setText("5550001111")
        click(R.id.save_button)
        // An invalid email sets an error on the field, and the server keeps the old address.
        waitUntil { email.error != null }
        assertEquals("jsmith@example.com", prof().contact["email"])
        email.setText("new@example.com")
        click(R.id.save_button)
        waitUntil { prof().contact["email"] == "new@example.com" && shownDialog() != null && at() == R.id.profile_fragment }
        // The mobile number typed before the failed save is stored along with the corrected email.
        assertEquals("5550001111", prof().contact["mobileNumber"])
    }

    @Test
    fun reimbursementMethod() {
        open(R.id.edit_profile_fragment)
        click(R.id.direct_deposit_container)
        viaCode(R.id.two_factor_select_code_delivery_fragment, R.id.two_factor_enter_code_fragment)
        waitUntil { at() == R.id.fragment_reimbursement_method_selector }
        waitUntil { byText("DIRECT DEPOSIT") != null }
        byText("DIRECT DEPOSIT")!!.performClick()
        click(R.id.submit_button)
        waitUntil { at() == R.id.profile_withdrawal_account_fragment }
        assertEquals("DIRECT_DEPOSIT", prof().reimbursementMethod)
        // Once the user is locked, opening direct deposit again leads to cannot-proceed instead of
        // code delivery.
        server.user("jsmith")!!.locked = true
        open(R.id.edit_profile_fragment)
        click(R.id.direct_deposit_container)
        waitUntil { at() == R.id.cannot_proceed_fragment }
    }

    @Test
    fun profileWithdrawalAccount() {
        open(R.id.edit_profile_fragment)
        go(R.id.edit_withdrawal_account_action)
        // The routing confirmation differs from the routing number in its last digit, which puts
        // an error on the confirm field.
        fill(R.id.bank_name to "First Bank", R.id.routing_number to "021000021", R.id.routing_number_confirm to "021000022",
            R.id.account_number to "12345678", R.id.account_number_confirm to "12345678")
        checking()
        click(R.id.button_submit)
        waitUntil { et(R.id.routing_number_confirm).error != null }
        et(R.id.routing_number_confirm).setText("021000021")
        click(R.id.button_submit)
        waitUntil { prof().withdrawalAccount != null && shownDialog() != null }
        assertEquals("CHECKING", prof().withdrawalAccount!!.accountType)
        dialogClick(BUTTON_POSITIVE)
        waitUntil { at() == R.id.home_fragment }
    }

    /**
     * Opens the profile graph and waits until the view model holds the loaded user, then returns
     * it.
     */
    private fun loaded() = open(R.id.profile_graph).let { a.getViewModel<HsaAccountFormViewModel>() }.also { waitUntil { it.profileUser != null } }.profileUser!!
    /**
     * Finds the external account with this key in the loaded user and opens its details screen.
     */
    private fun details(key: String) =
        go(R.id.hsa_contributions_account_details_fragment, HsaContributionsArgs(loaded().externalAccounts!!.first { it.key == key }).toBundle())

    @Test
    fun deleteHsaAccount() {
        details("X1")
        click(R.id.delete_button)
        waitUntil { shownDialog() != null }
        // The negative button cancels, and the account is still on the server when the second
        // delete is confirmed.
        dialogClick(BUTTON_NEGATIVE)
        click(R.id.delete_button)
        waitUntil { shownDialog() != null }
        assertTrue("X1" in prof().externalAccounts)
        dialogClick(BUTTON_POSITIVE)
        waitUntil { "X1" !in prof().externalAccounts && at() == R.id.profile_fragment }
    }

    @Test // A changed custodian or holder name enables Submit and is saved
    fun editHsaAccount() {
        details("X1")
        click(R.id.edit_button)
        waitUntil { at() == R.id.hsa_contributions_account_form_fragment && currentFragment(a)?.view != null }
        // In edit mode submit starts disabled and the account number cannot be edited; picking a
        // custodian enables submit.
        assertTrue(!v(R.id.submit_button).isEnabled && !et(R.id.account_number_field).isEnabled)
        click(R.id.custodian_name)
        waitUntil { shownDialog() != null }
        shadowOf(shownDialog()).clickOnItem(1)
        assertTrue(v(R.id.submit_button).isEnabled)
        et(R.id.holder_name_field).setText("Jane Smith")
        // Removing the account from the server makes this submit fail with "No such account."; it
        // is restored before retrying.
        val x1 = prof().externalAccounts.remove("X1")!!
        click(R.id.submit_button)
        waitUntil { shownDialog()?.let { shadowOf(it).message == "No such account." } == true }
        shownDialog()!!.dismiss(); prof().externalAccounts["X1"] = x1
        click(R.id.submit_button)
        waitUntil { at() == R.id.hsa_contributions_account_details_fragment && byText("Jane Smith") != null }
        // The saved record holds the new holder name and the partner id of the custodian at list
        // position 1.
        assertEquals("Jane Smith" to "PP-200", prof().externalAccounts["X1"]!!.let { it.holderName to it.productPartnerId })
    }

    @Test
    fun addHsaAccount() {
        open(R.id.profile_graph)
        go(R.id.hsa_contributions_account_form_fragment, HsaContributionsFormArgs(null).toBundle())
        fill(R.id.routing_number_field to "021000021", R.id.confirm_routing_number_field to "021000021", R.id.account_number_field to "55554444",
            R.id.confirm_account_number_field to "55554444", R.id.account_nickname_field to "Rainy day")
        // The custodian picker becomes visible once the fields are filled.
        waitUntil { v(R.id.custodian_container).visibility == View.VISIBLE }
        click(R.id.submit_button)
        waitUntil { et(R.id.holder_name_field).error != null }
        // Without a holder name, submit puts an error on that field and shows the required-error
        // view.
        assertEquals(View.VISIBLE, v(R.id.required_error).visibility)
        et(R.id.holder_name_field).setText("John Smith")
        click(R.id.custodian_name)
        waitUntil { shownDialog() != null }
        shadowOf(shownDialog()).clickOnItem(1)
        click(R.id.submit_button)
        waitUntil { at() == R.id.profile_fragment }
        val x = prof().externalAccounts.values.last()
        assertEquals("PP-200" to "PENDING", x.productPartnerId to x.status)
    }

    @Test
    fun validateHsaAccount() {
        // Plants a pending account and its test deposits of 0.12 and 0.34 for account number
        // 11112222.
        prof().externalAccounts["X2"] = ProfileRoutes.ExternalAccount("X2", "PENDING", null, "C", "11112222", "Rainy", "John Smith", "021000021", "PP-100")
        prof().deposits["11112222"] = ProfileRoutes.TestDeposits(BigDecimal("0.12"), BigDecimal("0.34"))
        details("X2")
        click(R.id.validate_button)
        waitUntil { at() == R.id.fragment_account_validation }
        // A withdrawal of 0.35 does not match 0.34, so the dialog is dismissed and the screen
        // stays on validation.
        fill(R.id.deposit_amount to "0.12", R.id.withdrawal_amount to "0.35", R.id.name_on_account to "John Smith")
        click(R.id.submit_button)
        waitUntil { shownDialog() != null }
        dialogClick(BUTTON_POSITIVE)
        assertEquals(R.id.fragment_account_validation, at())
        et(R.id.withdrawal_amount).setText("0.34")
        click(R.id.submit_button)
        // With 0.34 the account becomes ACTIVE on the server before the dialog is confirmed.
        waitUntil { shownDialog() != null && prof().externalAccounts["X2"]!!.status == "ACTIVE" }
        dialogClick(BUTTON_POSITIVE)
        waitUntil { at() == R.id.hsa_contributions_account_details_fragment }
    }

    @Test
    fun billPayWithdrawalAccount() {
        a = mainAt(R.id.bill_pay_withdrawal_account)
        click(R.id.edit_button)
        viaCode(R.id.payment_2fa_select_code_delivery_fragment, R.id.payment_2fa_enter_code_fragment)
        waitUntil { at() == R.id.bill_pay_edit_withdrawal_account }
        // Once the user is locked, the edit button leads to cannot-proceed.
        server.user("jsmith")!!.locked = true
        a = mainAt(R.id.bill_pay_withdrawal_account)
        click(R.id.edit_button)
        waitUntil { at() == R.id.cannot_proceed_fragment }
    }

    @Test
    fun editBillPayWithdrawalAccount() {
        a = mainAt(R.id.bill_pay_withdrawal_account)
        go(R.id.bill_pay_edit_withdrawal_account)
        fill(R.id.bank_name to "First Bank", R.id.account_name to "Bills", R.id.routing_number to "021000021",
            R.id.account_number to "87654321", R.id.account_number_confirm to "87654320")
        checking()
        click(R.id.button_submit)
        waitUntil { et(R.id.account_number_confirm).error != null }
        et(R.id.account_number_confirm).setText("87654321")
        click(R.id.button_submit)
        waitUntil { at() == R.id.bill_pay_withdrawal_account }
        assertEquals("87654321", prof().withdrawalAccount!!.accountNumber)
    }

    @Test
    fun opportunityWithdrawalAccount() {
        a = mainAt(R.id.opportunity_withdrawal_account_fragment)
        // Waits until the data-binding form is set on the view before filling the fields.
        waitUntil { getBinding<FormWithdrawalAccountBinding>(currentFragment(a)!!.requireView())!!.form != null }
        fill(R.id.bank_name to "First Bank", R.id.account_name to "Main", R.id.routing_number to "021000021", R.id.routing_number_confirm to "021000021",
            R.id.account_number to "11223344", R.id.account_number_confirm to "11223344")
        checking()
        click(R.id.button_submit)
        // The flow may show a confirmation dialog or go straight home, so either ends the wait and
        // the dialog is only clicked if present.
        waitUntil { prof().withdrawalAccount != null && (shownDialog() != null || at() == R.id.home_fragment) }
        shownDialog()?.getButton(BUTTON_POSITIVE)?.performClick()
        waitUntil { at() == R.id.home_fragment }
        assertEquals("11223344", prof().withdrawalAccount!!.accountNumber)
    }

    @Test
    fun addDependent() {
        open(R.id.add_dependent_graph)
        waitUntil { (v(R.id.relationship) as Spinner).adapter != null }
        et(R.id.first_name).setText("Tim")
        click(R.id.next_button)
        // A missing last name sets an error and keeps the screen on add-dependent.
        waitUntil { et(R.id.last_name).error != null }
        assertEquals(R.id.add_dependent_fragment, at())
        et(R.id.last_name).setText("Smith")
        go(R.id.add_dependent_birth_date_fragment)
        (v(R.id.date_picker) as android.widget.DatePicker).updateDate(2015, 5, 1)
        click(R.id.done_button)
        waitUntil { at() == R.id.add_dependent_fragment && currentFragment(a)?.view != null }
        (v(R.id.relationship) as Spinner).setSelection(1)
        click(R.id.next_button)
        waitUntil { at() == R.id.add_dependent_accounts_fragment && byText("Investment HSA") != null }
        byText("Investment HSA")!!.performClick()
        click(R.id.save_button)
        waitUntil { shownDialog() != null }
        val d = prof().dependents.values.last()
        // The chosen account is stored as an id built from the profile's employeeId with suffix
        // -2.
        assertEquals(listOf("Tim", "2015-06-01", "Child", listOf("HSA-${prof().employeeId}-2")),
            listOf(d["firstName"], d["birthDate"], d["relationship"], d["accounts"]))
        dialogClick(BUTTON_POSITIVE)
        waitUntil { at() == R.id.profile_fragment }
    }

    /**
     * Opens the edit screen for the first dependent of the loaded user, passed as the
     * "dependentDescription" parcelable.
     */
    private fun editDependent() =
        go(R.id.edit_dependent_fragment, Bundle().apply { putParcelable("dependentDescription", loaded().dependents!!.first()) })

    @Test
    fun editAndDeleteDependent() {
        editDependent()
        // An eight-digit SSN brings up a dialog and leaves the stored first name unchanged; nine
        // digits then save the new name.
        fill(R.id.first_name to "Janet", R.id.ssn to "12345678")
        click(R.id.save_info)
        waitUntil { shownDialog() != null }
        assertEquals("Jane", prof().dependents["D1"]!!["firstName"])
        dialogClick(BUTTON_POSITIVE)
        et(R.id.ssn).setText("123456789")
        click(R.id.save_info)
        waitUntil { at() == R.id.profile_fragment }
        assertEquals("Janet", prof().dependents["D1"]!!["firstName"])
        editDependent()
        // Deleting removes D1 from the server and returns to the profile screen.
        click(R.id.delete_button)
        waitUntil { at() == R.id.profile_fragment && "D1" !in prof().dependents }
    }
}
