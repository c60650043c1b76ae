/*
 * Request and response shapes for the login flow: analyzing a user id, password and biometric
 * sign-in, the two-factor action, MFA code sending and checking, challenge questions and password
 * change. LoginData is Serializable, so it can travel in a Bundle, which is how the two-factor
 * completion screen reads it.
 */
package com.mineRen.fismobile.repository.model.user

import verification.VerificationType
import java.io.Serializable

data class AnalyzeRequest(val userId: String)
data class AnalyzeResponse(
    val analyzeRequestStatus: AnalyzeRequestStatus, val twoFaRequired: Boolean, val isMfaOtpSmsNeeded: Boolean,
    val employerId: String?, val employeeId: String?
)
/**
 * Wraps the response with a success flag and a message; by its type, response is present even when
 * isSuccessful is false.
 */
data class AnalyzeRequestState(val isSuccessful: Boolean, val message: String?, val response: AnalyzeResponse)
data class LoginRequest(val userName: String, val password: String)
data class BiometricLoginRequest(val userId: String, val biometricToken: String)
data class LoginContent(val isChallengeNeeded: Boolean, val analyzeRequestStatus: AnalyzeRequestStatus?)
data class LoginEvent(
    val isSuccess: Boolean, val content: LoginContent, val error: String?, val accessToken: String?, val biometricToken: String?
)
/**
 * Both fields are non-null, so a LoginData always names a user and a remember choice.
 */
data class LoginData(val userId: String, val rememberUserId: Boolean) : Serializable
data class TwoFaActionResponse(val action: TwoFaAction)
data class MfaRequest(val userId: String? = null, val employeeId: String? = null, val employerId: String? = null)
data class MfaResult(
    val token: String?, val maskedEmail: String?, val maskedPhone: String?, val isSmsOtpNeeded: Boolean, val employeeId: String?
)
data class SendCodeRequest(val token: String, val verificationType: VerificationType)
data class VerifyCodeRequest(val token: String, val code: String)
data class TokenResponse(val accessToken: String?)
data class Question(val questionId: Int, val content: String?)
data class ChallengeAnswer(val questionId: Int, val answer: String)
data class ChallengeAnswersRequest(val userId: String?, val answers: List<ChallengeAnswer>)
data class ChangePasswordRequest(val userName: String, val newPassword: String)
