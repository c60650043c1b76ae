package com.mineRen.fismobile.repository.model.notification

/**
 * Stands in for the lost notification-settings models: the notification types a participant can
 * choose a delivery method for, and the mobile phones registered for text messages.
 */
data class NotificationMethod(
    val name: String,
    val description: String? = null,
    val deliveryMethods: List<DeliveryMethod> = emptyList()
)

data class DeliveryMethod(
    val methodType: DeliveryMethodType,
    val enabled: Boolean = true,
    val isSelected: Boolean = false
)

/** Declaration order is the order the delivery methods are offered in. */
enum class DeliveryMethodType { EMAIL, MOBILE, NONE }

enum class MobilePhoneStatus { UNREGISTERED, REGISTERED, PENDING }

data class MobilePhone(val number: String, val status: MobilePhoneStatus)

/** The answer of the notification-settings call. */
data class NotificationSettings(
    val methods: List<NotificationMethod>? = null,
    val phones: List<MobilePhone>? = null
)

/** Body of the call that stores the delivery method chosen for one notification type. */
data class DeliveryMethodUpdate(val name: String, val methodType: DeliveryMethodType)

/** Body of the call that registers a mobile number. */
data class MobilePhoneRequest(val number: String)
