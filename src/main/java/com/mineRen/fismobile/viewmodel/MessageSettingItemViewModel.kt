/*
 * Lets the delivery-method screen change how one notification is delivered. The chosen
 * NotificationMethod lives in a NotificationMethodSelection, and notificationMethod reads it on
 * each access, so a choice made after construction is still seen.
 */
package com.mineRen.fismobile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodType
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodUpdate
import com.mineRen.fismobile.repository.model.notification.NotificationMethod
import com.mineRen.fismobile.repository.model.notification.NotificationSettings

class NotificationMethodSelection {
    var method: NotificationMethod? = null
}

/** The view model of the delivery-method screen. */
class MessageSettingItemViewModel(private val api: SettingsApi, private val selection: NotificationMethodSelection) :
    ViewModel() {

    val notificationMethod: NotificationMethod? get() = selection.method

    val saveResult = ResultHolder<NotificationSettings>()

    fun updateDeliveryMethod(type: DeliveryMethodType) {
        // With no method chosen, nothing is sent and saveResult stays as it was.
        val name = notificationMethod?.name ?: return
        saveResult.launch(viewModelScope) { api.updateDeliveryMethod(DeliveryMethodUpdate(name, type)) }
    }
}
