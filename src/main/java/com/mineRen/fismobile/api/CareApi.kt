/*
 * Declares the Retrofit calls for the care area: participant data, care locations, providers and
 * types, pharmacies, drug lookup and prices, prescription changes, and product eligibility. Each
 * call is a suspend function whose reply is converted into the declared type. The participant,
 * reset, default-plan and prescription calls return a Participant.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.careService.CareServiceCostEstimate
import com.mineRen.fismobile.repository.model.drugs.Drug
import com.mineRen.fismobile.repository.model.drugs.DrugPricing
import com.mineRen.fismobile.repository.model.eligibility.ProductEligibility
import com.mineRen.fismobile.repository.model.participant.Participant
import com.mineRen.fismobile.repository.model.provider.CareType
import com.mineRen.fismobile.repository.model.provider.ProviderSearch
import navigation.PrescriptionRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import viewmodel.FindCareViewModel.UiStatePlaces

interface CareApi {
    /**
     * Both parts are nullable, so a provider reply may carry only places, only a cost estimate, or
     * neither.
     */
    data class ProviderResults(val places: UiStatePlaces?, val costEstimate: CareServiceCostEstimate?)

    @GET("participant")
    suspend fun participant(): Participant

    @POST("participant/reset")
    suspend fun resetParticipant(): Participant

    @POST("participant/defaultExpenditurePlan")
    suspend fun defaultExpenditurePlan(): Participant

    @GET("care/locations")
    suspend fun careLocations(
        @Query("zip") zip: String, @Query("radius") radius: String?, @Query("category") category: String,
        @Query("pageSize") pageSize: String?
    ): UiStatePlaces

    @GET("care/providers")
    suspend fun careProviders(
        @Query("category") category: String, @Query("code") code: String?, @Query("zip") zip: String,
        @Query("radius") radius: String?
    ): ProviderResults

    @GET("care/types")
    suspend fun careTypes(@Query("category") category: String): List<CareType>

    @GET("pharmacies")
    suspend fun pharmacies(@Query("zip") zip: String): ProviderSearch.Response

    @GET("drugs")
    suspend fun drugs(@Query("name") name: String): List<Drug>

    @GET("drugs/prices")
    suspend fun drugPrices(@Query("ndc") ndc: String): List<DrugPricing>

    /**
     * Adding, updating and removing a prescription each return the whole participant rather than
     * the single prescription.
     */
    @POST("prescriptions")
    suspend fun addPrescription(@Body request: PrescriptionRequest): Participant

    @PUT("prescriptions/{id}")
    suspend fun updatePrescription(@Path("id") id: String, @Body request: PrescriptionRequest): Participant

    @DELETE("prescriptions/{id}")
    suspend fun removePrescription(@Path("id") id: String): Participant

    @GET("products/eligibility")
    suspend fun productEligibility(@Query("upc") upc: String): ProductEligibility
}
