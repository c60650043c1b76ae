/*
 * Sign-up shapes: an employee search by employer, identifiers or personal data under a search
 * mode, whose answer says whether contact info exists and whether one-time codes go only by SMS; a
 * create-user request with credentials, a security question and an MFA token; and a registration
 * request with per-question answers.
 */
package com.mineRen.fismobile.repository.model.signup

import viewmodel.SearchMode

data class EmployeeSearchRequest(
    val employerId: String?, val employeeId: String?, val phone: String?, val account: String?, val lastName: String?,
    val birthDate: String?, val searchMode: SearchMode
)
data class EmployeeSearchResponse(
    val employerId: String?, val employeeId: String?, val hasContactInfo: Boolean, val empeOtpViaSMSOnly: Boolean,
    val email: String?, val mobileNumber: String?, val phone: String?
)
data class CreateUserRequest(
    val employerId: String?, val employeeId: String?, val username: String?, val password: String?,
    val securityQuestion: String?, val securityAnswer: String?, val mfaToken: String?
)
data class RegistrationUserInfo(val email: String?, val firstName: String?, val lastName: String?)
data class RegistrationAnswer(val questionId: Int, val userAnswer: String?)
data class RegistrationRequest(
    val userName: String, val email: String?, val firstName: String?, val lastName: String?, val answers: List<RegistrationAnswer>
)
