/*
 * Declares the suspend Retrofit calls for sign-in, multi-factor and challenge-question checks,
 * password change, credential removal and self sign-up. login and biometricLogin both return a
 * LoginEvent. verifyCode and answerChallenge both return a TokenResponse. The signup paths cover
 * employee search, user creation, user info, security questions and registration.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.signup.CreateUserRequest
import com.mineRen.fismobile.repository.model.signup.EmployeeSearchRequest
import com.mineRen.fismobile.repository.model.signup.EmployeeSearchResponse
import com.mineRen.fismobile.repository.model.signup.RegistrationRequest
import com.mineRen.fismobile.repository.model.signup.RegistrationUserInfo
import com.mineRen.fismobile.repository.model.user.AnalyzeRequest
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestState
import com.mineRen.fismobile.repository.model.user.BiometricLoginRequest
import com.mineRen.fismobile.repository.model.user.ChallengeAnswersRequest
import com.mineRen.fismobile.repository.model.user.ChangePasswordRequest
import com.mineRen.fismobile.repository.model.user.LoginEvent
import com.mineRen.fismobile.repository.model.user.LoginRequest
import com.mineRen.fismobile.repository.model.user.MfaRequest
import com.mineRen.fismobile.repository.model.user.MfaResult
import com.mineRen.fismobile.repository.model.user.Question
import com.mineRen.fismobile.repository.model.user.SendCodeRequest
import com.mineRen.fismobile.repository.model.user.TwoFaActionResponse
import com.mineRen.fismobile.repository.model.user.VerifyCodeRequest
import com.mineRen.fismobile.repository.model.user.TokenResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    @POST("login/analyze")
    suspend fun analyzeUser(@Body request: AnalyzeRequest): AnalyzeRequestState
    @POST("login")
    suspend fun login(@Body request: LoginRequest): LoginEvent
    @POST("login/biometric")
    suspend fun biometricLogin(@Body request: BiometricLoginRequest): LoginEvent
    /**
     * A null userId is left out of the query string; challengeQuestions behaves the same way.
     */
    @GET("twofa/action")
    suspend fun twoFaAction(@Query("userId") userId: String?): TwoFaActionResponse
    @POST("mfa/request")
    suspend fun requestMfa(@Body request: MfaRequest): MfaResult
    /**
     * Declared Unit, so Retrofit accepts any 2xx reply and discards its body; changePassword,
     * deleteCredentials, createUser and submitRegistration work the same way.
     */
    @POST("mfa/send")
    suspend fun sendCode(@Body request: SendCodeRequest): Unit
    @POST("mfa/verify")
    suspend fun verifyCode(@Body request: VerifyCodeRequest): TokenResponse
    @GET("challenge/questions")
    suspend fun challengeQuestions(@Query("userId") userId: String?): List<Question>
    @POST("challenge/answers")
    suspend fun answerChallenge(@Body request: ChallengeAnswersRequest): TokenResponse
    @POST("password/change")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Unit
    @DELETE("account/credentials")
    suspend fun deleteCredentials(): Unit
    /**
     * Search and user creation take request bodies, while the user-info and question lookups below
     * send the user name as a query.
     */
    @POST("signup/employee/search")
    suspend fun searchEmployee(@Body request: EmployeeSearchRequest): EmployeeSearchResponse
    @POST("signup/users")
    suspend fun createUser(@Body request: CreateUserRequest): Unit
    /**
     * userName is required here and in securityQuestions; Retrofit encodes it into the userName
     * query parameter.
     */
    @GET("signup/userinfo")
    suspend fun registrationUserInfo(@Query("userName") userName: String): RegistrationUserInfo
    @GET("signup/questions")
    suspend fun securityQuestions(@Query("userName") userName: String): List<Question>
    @POST("signup/registration")
    suspend fun submitRegistration(@Body request: RegistrationRequest): Unit
}
