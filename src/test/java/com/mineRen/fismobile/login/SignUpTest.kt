/*
 * Walks the registration graph of the login activity against the stub server's login routes.
 * signUp opens the login activity and navigates into the sign-up graph, optionally with arguments;
 * search fills the employer, employee and phone fields and submits. The tests check when submit is
 * enabled, the code verification, credential and security-question steps, where an employee record
 * routes to, and how graph arguments choose the starting screen.
 */
package com.mineRen.fismobile.login

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import com.mineRen.fismobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SignUpTest : LoginScreens() {
    /**
     * Always builds a new activity first, so each call starts from a clean sign-in screen before
     * entering the graph.
     */
    private fun signUp(args: Bundle? = null) {
        open(); a.navController.navigate(R.id.sign_up_graph, args)
    }
    private fun search(employee: String, phone: String) {
        at(R.id.sign_up_fragment)
        text(R.id.employer_id_input, "ACME"); text(R.id.employee_id_input, employee); text(R.id.phone_input, phone)
        click(R.id.submit_button)
    }

    @Test
    fun registersAndSignsIn() {
        signUp(); at(R.id.sign_up_fragment)
        val submit = a.requireViewById<View>(R.id.submit_button)
        text(R.id.employer_id_input, "ACME"); text(R.id.employee_id_input, "E2002")
        // Submit stays disabled until a phone number is given. Checking terms then disables it
        // again until an account number is entered.
        assertFalse(submit.isEnabled)
        text(R.id.phone_input, "555-555-2002"); assertTrue(submit.isEnabled)
        a.requireViewById<CheckBox>(R.id.terms_check_box).isChecked = true; assertFalse(submit.isEnabled)
        text(R.id.account_input, "12345678"); assertTrue(submit.isEnabled)
        click(R.id.submit_button)
        at(R.id.sign_up_verification_fragment)
        click(R.id.sms_button); enterCode("E2002")
        at(R.id.sign_up_credentials_fragment)
        text(R.id.username_inp, "jsmith"); text(R.id.password_inp, "Secret123")
        text(R.id.security_question_inp, "Pet?"); text(R.id.security_answer_inp, "Rex")
        waitUntil { a.requireViewById<View>(R.id.continue_btn).isEnabled }
        click(R.id.continue_btn)
        // A taken user name brings up the user-exists dialog; a different name then moves on to
        // the security questions.
        dialogSays(a.getString(R.string.sign_up_user_exists_error))
        text(R.id.username_inp, "mjones"); click(R.id.continue_btn)
        at(R.id.sign_up_questions_fragment)
        waitUntil { shown(R.id.fourth_question) == "Mother's maiden name?" }
        // Answers are a0 to a3 by list index, which gives the map keyed 1 to 4 checked on the
        // server at the end.
        listOf(R.id.first_answer_input, R.id.second_answer_input, R.id.third_answer_input, R.id.fourth_answer_input)
            .forEachIndexed { i, id -> text(id, "a$i") }
        click(R.id.continue_button)
        at(R.id.sign_up_confirmation_fragment)
        // runCatching absorbs any failure of the wait, so the assertEquals below is what reports a
        // mismatch, showing all three values at once.
        runCatching { waitUntil { shown(R.id.email_text) == "mjones@example.com" && shown(R.id.fourth_answer_text) == "a3" } }
        // The null third element asserts that no dialog is shown on the confirmation screen.
        assertEquals(listOf("mjones@example.com", "a3", null), listOf(shown(R.id.email_text), shown(R.id.fourth_answer_text), shownDialog()?.let { org.robolectric.Shadows.shadowOf(it).message }))
        click(R.id.submit_button)
        at(R.id.change_password_fragment)
        assertEquals(mapOf(1 to "a0", 2 to "a1", 3 to "a2", 4 to "a3"), routes.account("mjones").answers)
    }

    @Test
    fun signUpRoutes() {
        // This employee ends on unable-to-register with the same message as sign-in uses; after
        // going back, a second search reaches the employee screen.
        signUp(); search("E3003", "5555550003")
        at(R.id.unable_to_register_fragment)
        assertEquals(a.getString(R.string.mfa_error_for_registration_and_non_registration_code), shown(R.id.unable_message))
        a.onBackPressedDispatcher.onBackPressed()
        search("E9999", "5555550009")
        at(R.id.sign_up_employee_fragment)
    }

    @Test
    fun signUpWithArguments() {
        // An empty employerId keeps the graph on the search screen. With both ids set, it opens at
        // the questions, and back returns to search.
        signUp(bundleOf("employerId" to "", "employeeId" to "E1001"))
        at(R.id.sign_up_fragment)
        a.navController.navigate(R.id.sign_up_graph, bundleOf("employerId" to "ACME", "employeeId" to "E1001"))
        at(R.id.sign_up_questions_fragment)
        a.onBackPressedDispatcher.onBackPressed()
        at(R.id.sign_up_fragment)
    }
}
