/*
 * Declares the suspend Retrofit calls for the funding calculator, the high-yield switch, online
 * repayment, contributions, FAQs, forms and documents, and the investment account. As with any
 * Retrofit suspend method, a non-2xx reply throws HttpException, which ApiException.from can turn
 * into an ApiException.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.calculator.ConditionsState
import com.mineRen.fismobile.repository.model.calculator.DependentConditionsRequest
import com.mineRen.fismobile.repository.model.contribution.AccountDateBounds
import com.mineRen.fismobile.repository.model.contribution.Contribution
import com.mineRen.fismobile.repository.model.faq.FaqItem
import com.mineRen.fismobile.repository.model.investment.InvestmentAccount
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.repository.model.repayment.PayModel
import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Backend calls of the funding calculator, high yield, repayment, contributions, FAQ, documents and portal. */
interface FundingApi {

    /**
     * Body of updateHighYield, holding one enabled flag.
     */
    data class HighYieldRequest(val enabled: Boolean)

    @GET("calculator/conditions")
    suspend fun conditions(): ConditionsState

    /**
     * Answers with a full ConditionsState, the same type conditions() returns, so the reply can
     * replace the state read earlier.
     */
    @PUT("calculator/dependentConditions")
    suspend fun updateDependentConditions(@Body request: DependentConditionsRequest): ConditionsState

    /**
     * Posts to the calculator path, not the dependents path that ProfileApi.addDependent uses;
     * both reply with a Dependent.
     */
    @POST("calculator/dependents")
    suspend fun addDependent(@Body dependent: Dependent): Dependent

    /**
     * flexAccountId fills the path segment; no reply body is read.
     */
    @PUT("accounts/{flexAccountId}/highYield")
    suspend fun updateHighYield(@Path("flexAccountId") flexAccountId: String, @Body request: HighYieldRequest)

    @GET("repayment")
    suspend fun repaymentBalance(): PayModel.Payment

    @POST("repayment")
    suspend fun submitRepayment(@Body payment: PayModel.Payment): PayModel.Payment

    @GET("repayment/confirmationText")
    suspend fun repaymentConfirmationText(): PayModel.ConfirmationText

    /**
     * A null flexAccountId makes Retrofit leave the query parameter out of the URL.
     */
    @GET("contributions/accountDateBounds")
    suspend fun accountDateBounds(@Query("flexAccountId") flexAccountId: String?): AccountDateBounds

    @POST("contributions")
    suspend fun submitContribution(@Body contribution: Contribution): Contribution

    @GET("faqs")
    suspend fun faqs(): List<FaqItem>

    @GET("formsDocuments")
    suspend fun formsDocuments(): List<FormsDocuments>

    /**
     * documentId is URL-encoded into the path segment.
     */
    @GET("formsDocuments/{documentId}")
    suspend fun formsDocument(@Path("documentId") documentId: String): FormsDocuments

    @GET("investmentAccount")
    suspend fun investmentAccount(@Query("accountGroupId") accountGroupId: String): InvestmentAccount
}
