/*
 * Declares suspend Retrofit calls for notification settings, mobile phones and communication
 * items. Every notification call answers with the full NotificationSettings, so the screen can
 * redraw from the reply.
 */
package com.mineRen.fismobile.api

import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodUpdate
import com.mineRen.fismobile.repository.model.notification.MobilePhoneRequest
import com.mineRen.fismobile.repository.model.notification.NotificationSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** Notification settings, mobile phone and communications calls. */
interface SettingsApi {

    @GET("notifications/settings")
    suspend fun getNotificationSettings(): NotificationSettings

    @PUT("notifications/settings")
    suspend fun updateDeliveryMethod(@Body update: DeliveryMethodUpdate): NotificationSettings

    @POST("notifications/phones")
    suspend fun addMobilePhone(@Body request: MobilePhoneRequest): NotificationSettings

    /**
     * The phone number goes into the path, so Retrofit URL-encodes it; the reply is
     * NotificationSettings.
     */
    @DELETE("notifications/phones/{number}")
    suspend fun deleteMobilePhone(@Path("number") number: String): NotificationSettings

    @GET("communications")
    suspend fun getCommunications(): List<CommunicationItem>

    @GET("communications/{key}")
    suspend fun getCommunication(@Path("key") key: String): CommunicationItem

    @PUT("communications/{key}")
    suspend fun updateCommunication(@Path("key") key: String, @Body item: CommunicationItem): CommunicationItem

    /**
     * Deleting answers with a list of items, while updating answers with a single item.
     */
    @DELETE("communications/{key}")
    suspend fun deleteCommunication(@Path("key") key: String): List<CommunicationItem>
}
