// The home, statement, tax form and card services.
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.repository.model.repayment.BalanceAlert
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import viewmodel.ReissueText

/**
 * Every method is a suspend call, and a non-2xx reply throws HttpException.
 */
interface HomeApi {

    data class Employee(val employeeName: String?)

    /**
     * Request body for both delivery updates; T is StatementDeliveryType or TaxFormType, and type
     * may be null.
     */
    data class DeliveryRequest<T>(val type: T?)

    /**
     * The filter enum is sent in string form as the filter query parameter.
     */
    @GET("accounts")
    suspend fun accounts(@Query("filter") filter: AccountsFilterType): List<Account>

    @GET("employee")
    suspend fun employee(): Employee

    @GET("balanceAlert")
    suspend fun balanceAlert(): BalanceAlert

    @GET("statementDelivery")
    suspend fun statementDelivery(): Set<StatementDeliveryType>

    /**
     * Answers with a Set, the same type statementDelivery returns, so the reply can replace the
     * earlier read.
     */
    @PUT("statementDelivery")
    suspend fun updateStatementDelivery(@Body request: DeliveryRequest<StatementDeliveryType>): Set<StatementDeliveryType>

    @GET("taxFormDelivery")
    suspend fun taxFormDelivery(): List<TaxFormType>

    @PUT("taxFormDelivery")
    suspend fun updateTaxFormDelivery(@Body request: DeliveryRequest<TaxFormType>): List<TaxFormType>

    /**
     * A null last4Digits is dropped from the query, unlike reportCard, whose parameter is
     * non-null.
     */
    @GET("cards/reissueText")
    suspend fun reissueText(@Query("last4Digits") last4Digits: String?): ReissueText

    @POST("cards/reportLostStolen")
    suspend fun reportCard(@Query("last4Digits") last4Digits: String)

    /**
     * Both card posts send the card only as a query parameter and read no reply body.
     */
    @POST("cards/reissue")
    suspend fun reissueCard(@Query("last4Digits") last4Digits: String?)
}
