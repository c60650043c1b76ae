/*
 * Declares suspend Retrofit calls that read and change the user's profile, manage dependents and
 * external bank accounts, and list HSA custodians. Each profile PUT answers with the whole
 * ProfileUser, so a caller can replace its copy of the profile with the reply.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.account.AccountValidationRequest
import com.mineRen.fismobile.repository.model.account.AccountValidationResult
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import com.mineRen.fismobile.repository.model.account.ExternalBankAccountInfo
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.repository.model.profile.ProfileUpdate
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.profile.ReimbursementMethodUpdate
import com.mineRen.fismobile.repository.model.profile.WithdrawalAccount
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The backend calls of the profile, the dependents, the bank accounts and the HSA contribution accounts. */
/** Profile, dependents, bank and HSA contribution accounts. */
interface ProfileApi {
    @GET("profile")
    suspend fun getProfile(): ProfileUser
    @PUT("profile")
    suspend fun updateProfile(@Body update: ProfileUpdate): ProfileUser
    @PUT("profile/reimbursementMethod")
    suspend fun updateReimbursementMethod(@Body update: ReimbursementMethodUpdate): ProfileUser
    @PUT("profile/withdrawalAccount")
    suspend fun updateWithdrawalAccount(@Body account: WithdrawalAccount): ProfileUser
    @GET("dependents/relationships")
    suspend fun getRelationships(): List<String>
    /**
     * Uses the same body and reply types as FundingApi.addDependent, but a different path.
     */
    @POST("dependents")
    suspend fun addDependent(@Body dependent: Dependent): Dependent
    /**
     * id fills the {id} segment and the Dependent is sent as the body; deleteDependent uses the
     * same segment and reads no reply body.
     */
    @PUT("dependents/{id}")
    suspend fun updateDependent(@Path("id") id: String, @Body dependent: Dependent): Dependent
    @DELETE("dependents/{id}")
    suspend fun deleteDependent(@Path("id") id: String)
    /**
     * A list call with no parameters.
     */
    @GET("hsa/custodians")
    suspend fun getCustodians(): List<HsaCustodian>
    @POST("externalAccounts")
    suspend fun createExternalAccount(@Body info: ExternalBankAccountInfo): ExternalBankAccount
    /**
     * External accounts are addressed by key rather than id; update and delete both put that key
     * in the path.
     */
    @PUT("externalAccounts/{key}")
    suspend fun updateExternalAccount(@Path("key") key: String, @Body info: ExternalBankAccountInfo): ExternalBankAccount
    @DELETE("externalAccounts/{key}")
    suspend fun deleteExternalAccount(@Path("key") key: String)
    @POST("externalAccounts/validation")
    suspend fun validateExternalAccount(@Body request: AccountValidationRequest): AccountValidationResult
}
