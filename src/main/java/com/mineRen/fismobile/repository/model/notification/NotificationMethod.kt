/*
 * Each notification method lists its delivery methods with enabled and selected flags; the
 * settings pair those methods with the user's phones and their registration status, and the update
 * and phone requests name what changes.
 */
package com.mineRen.fismobile.repository.model.notification

/** The notification-settings models. */
data class NotificationMethod(val name: String, val description: String?, val deliveryMethods: List<DeliveryMethod>)

data class DeliveryMethod(val methodType: DeliveryMethodType, val enabled: Boolean, val isSelected: Boolean)

enum class DeliveryMethodType { EMAIL, MOBILE, NONE }

enum class MobilePhoneStatus { UNREGISTERED, REGISTERED, PENDING }

data class MobilePhone(val number: String, val status: MobilePhoneStatus)

data class NotificationSettings(val methods: List<NotificationMethod>?, val phones: List<MobilePhone>?)

data class DeliveryMethodUpdate(val name: String, val methodType: DeliveryMethodType)

data class MobilePhoneRequest(val number: String)
