/*
 * Gives each delivery method type its label string resource; with no else branch, a new constant
 * won't compile until it is mapped here.
 */
package com.mineRen.fismobile.notification

import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodType

val DeliveryMethodType.typeId: Int
    get() = when (this) {
        DeliveryMethodType.EMAIL -> R.string.delivery_method_email
        DeliveryMethodType.MOBILE -> R.string.delivery_method_mobile
        DeliveryMethodType.NONE -> R.string.delivery_method_none
    }
