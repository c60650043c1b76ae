package com.mineRen.fismobile.profile

import android.view.View
import android.widget.EditText
import com.mineRen.fismobile.AppTest
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Test
import navigation.HsaContributionsArgs
import navigation.HsaContributionsFormArgs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import stubserver.ProfileRoutes
import viewmodel.HsaAccountFormViewModel
import java.math.BigDecimal

class ProfileTest : AppTest() {
    lateinit var a: ActivityMain
    private fun prof() = server.area<ProfileRoutes>().profile("jsmith")!!
    private fun et(id: Int) = a.findViewById<EditText>(id)!!
    private fun click(id: Int) = a.findViewById<View>(id)!!.performClick()
    private fun at() = a.navController.currentDestination?.id
    private fun open(id: Int, args: android.os.Bundle? = null) {
        a = mainAt(R.id.profile_graph)
        if (id != R.id.profile_graph) go(id, args)
    }

    private fun byText(t: String, v: View = a.window.decorView): View? = when {
        v is android.widget.TextView && v.text.toString() == t -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { byText(t, v.getChildAt(it)) }
        else -> null
    }
    private fun go(id: Int, b: android.os.Bundle? = null) {
        val f = currentFragment(a)
        a.navController.navigate(id, b)
        waitUntil { currentFragment(a).let { it !== f && it?.view != null } }
    }

    @Test
    fun editProfile() {
        open(R.id.edit_profile_fragment)
        val email = et(R.id.email_edit_text)
        waitUntil { email.text.toString() == "jsmith@example.com" }
        email.setText("bad")
        et(R.id.mobile_phone_edit_text).setText("5550001111")
        click(R.id.save_button)
        waitUntil { email.error != null }
        assertEquals("jsmith@example.com", prof().contact["email"])
        email.setText("new@example.com")
        click(R.id.save_button)
        waitUntil { prof().contact["email"] == "new@example.com" && shownDialog() != null && at() == R.id.profile_fragment }
        assertEquals("5550001111", prof().contact["mobileNumber"])
    }

    @Test
    fun reimbursementMethod() {
        open(R.id.edit_profile_fragment)
        click(R.id.direct_deposit_container)
        waitUntil { at() == R.id.two_factor_select_code_delivery_fragment }
        a.navController.popBackStack(R.id.edit_profile_fragment, false)
        go(R.id.select_reimb_method)
        waitUntil { byText("DIRECT DEPOSIT") != null }
        byText("DIRECT DEPOSIT")!!.performClick()
        click(R.id.submit_button)
        waitUntil { at() == R.id.profile_withdrawal_account_fragment }
        assertEquals("DIRECT_DEPOSIT", prof().reimbursementMethod)
        server.user("jsmith")!!.locked = true
        open(R.id.edit_profile_fragment)
        click(R.id.direct_deposit_container)
        waitUntil { at() == R.id.cannot_proceed_fragment }
    }

    @Test
    fun profileWithdrawalAccount() {
        open(R.id.edit_profile_fragment)
        go(R.id.edit_withdrawal_account_action)
        listOf(R.id.bank_name to "First Bank", R.id.routing_number to "021000021", R.id.routing_number_confirm to "021000022",
            R.id.account_number to "12345678", R.id.account_number_confirm to "12345678").forEach { (id, t) -> et(id).setText(t) }
        a.findViewById<android.widget.RadioGroup>(R.id.type_selector)!!.getChildAt(0).performClick()
        click(R.id.button_submit)
        waitUntil { et(R.id.routing_number_confirm).error != null }
        et(R.id.routing_number_confirm).setText("021000021")
        click(R.id.button_submit)
        waitUntil { prof().withdrawalAccount != null && shownDialog() != null }
        assertEquals("CHECKING", prof().withdrawalAccount!!.accountType)
        shownDialog()!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { at() == R.id.home_fragment }
    }

    private fun details(key: String) {
        open(R.id.profile_graph)
        val vm = a.getViewModel<HsaAccountFormViewModel>()
        waitUntil { vm.profileUser?.externalAccounts?.any { it.key == key } == true }
        go(R.id.hsa_contributions_account_details_fragment, HsaContributionsArgs(vm.profileUser!!.externalAccounts!!.first { it.key == key }).toBundle())
    }
    private fun dialogClick(which: Int) = shownDialog()!!.getButton(which).performClick()

    @Test
    fun deleteHsaAccount() {
        details("X1")
        click(R.id.delete_button)
        waitUntil { shownDialog() != null }
        dialogClick(android.content.DialogInterface.BUTTON_NEGATIVE)
        click(R.id.delete_button)
        waitUntil { shownDialog() != null }
        assertTrue("X1" in prof().externalAccounts)
        dialogClick(android.content.DialogInterface.BUTTON_POSITIVE)
        waitUntil { "X1" !in prof().externalAccounts && at() == R.id.profile_fragment }
    }

    @Test
    fun addHsaAccount() {
        open(R.id.profile_graph)
        go(R.id.hsa_contributions_account_form_fragment, HsaContributionsFormArgs(null).toBundle())
        listOf(R.id.routing_number_field to "021000021", R.id.confirm_routing_number_field to "021000021", R.id.account_number_field to "55554444",
            R.id.confirm_account_number_field to "55554444", R.id.account_nickname_field to "Rainy day").forEach { (id, t) -> et(id).setText(t) }
        waitUntil { a.findViewById<View>(R.id.custodian_container)!!.visibility == View.VISIBLE }
        click(R.id.submit_button)
        waitUntil { et(R.id.holder_name_field).error != null }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.required_error)!!.visibility)
        et(R.id.holder_name_field).setText("John Smith")
        click(R.id.submit_button)
        click(R.id.custodian_name)
        waitUntil { shownDialog() != null }
        assertEquals(1, prof().externalAccounts.size)
        shadowOf(shownDialog()).clickOnItem(1)
        click(R.id.submit_button)
        waitUntil { at() == R.id.profile_fragment }
        val x = prof().externalAccounts.values.last()
        assertEquals("PP-200" to "PENDING", x.productPartnerId to x.status)
    }

    @Test
    fun validateHsaAccount() {
        prof().externalAccounts["X2"] = ProfileRoutes.ExternalAccount("X2", "PENDING", null, "C", "11112222", "Rainy", "John Smith", "021000021", "PP-100")
        prof().deposits["11112222"] = ProfileRoutes.TestDeposits(BigDecimal("0.12"), BigDecimal("0.34"))
        details("X2")
        click(R.id.validate_button)
        waitUntil { at() == R.id.fragment_account_validation }
        et(R.id.deposit_amount).setText("0.12")
        et(R.id.withdrawal_amount).setText("0.35")
        et(R.id.name_on_account).setText("John Smith")
        click(R.id.submit_button)
        waitUntil { shownDialog() != null }
        dialogClick(android.content.DialogInterface.BUTTON_POSITIVE)
        waitUntil { shownDialog() == null }
        assertEquals(R.id.fragment_account_validation, at())
        et(R.id.withdrawal_amount).setText("0.34")
        click(R.id.submit_button)
        waitUntil { shownDialog() != null && prof().externalAccounts["X2"]!!.status == "ACTIVE" }
        dialogClick(android.content.DialogInterface.BUTTON_POSITIVE)
        waitUntil { at() == R.id.hsa_contributions_account_details_fragment }
    }

    private fun fill(vararg f: Pair<Int, String>) = f.forEach { (id, t) -> et(id).setText(t) }
    private fun checking() = a.findViewById<android.widget.RadioGroup>(R.id.type_selector)!!.getChildAt(0).performClick()

    @Test
    fun billPayWithdrawalAccount() {
        a = mainAt(R.id.bill_pay_withdrawal_account)
        click(R.id.edit_button)
        waitUntil { at() == R.id.payment_2fa_select_code_delivery_fragment }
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
        fill(R.id.bank_name to "First Bank", R.id.account_name to "Main", R.id.routing_number to "021000021", R.id.routing_number_confirm to "021000021",
            R.id.account_number to "11223344", R.id.account_number_confirm to "11223344")
        checking()
        click(R.id.button_submit)
        waitUntil { prof().withdrawalAccount != null && (shownDialog() != null || at() == R.id.home_fragment) }
        shownDialog()?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
        waitUntil { at() == R.id.home_fragment }
        assertEquals("11223344", prof().withdrawalAccount!!.accountNumber)
    }
}
