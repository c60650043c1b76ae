/*
 * Declares suspend Retrofit calls for onboarding steps, opportunity sign-up, prescription savings
 * and the participant record.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.onboarding.OnboardingStep
import com.mineRen.fismobile.repository.model.opportunity.OpportunityType
import com.mineRen.fismobile.viewmodel.prescription.PrescriptionViewState
import goodbuy.Participant
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface OnboardingApi {

    data class EmailRequest(val email: String?)

    @GET("onboarding/steps")
    suspend fun remainingSteps(): List<OnboardingStep>

    /**
     * Both path values are filled by Retrofit, and step is an enum sent in its string form. The
     * reply has the same step-list type that remainingSteps returns.
     */
    @POST("onboarding/steps/{step}/{status}")
    suspend fun updateStep(@Path("step") step: OnboardingStep, @Path("status") status: String): List<OnboardingStep>

    /**
     * EmailRequest may carry a null email.
     */
    @PUT("opportunities/email")
    suspend fun addEmail(@Body request: EmailRequest)

    @POST("opportunities/{type}")
    suspend fun submitOpportunity(@Path("type") type: OpportunityType)

    @GET("opportunities/prescriptionSavings/{id}")
    suspend fun prescriptionSavings(@Path("id") opportunityId: String): PrescriptionViewState

    @GET("goodbuy/participant")
    suspend fun goodBuyParticipant(): Participant
}
