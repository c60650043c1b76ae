/*
 * Loads the notification settings on demand; each refresh starts a new request, and ResultHolder
 * cancels any request still running.
 */
package com.mineRen.fismobile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.NotificationSettings

/** The activity-wide settings view model (the notification settings). */
class SettingsViewModel(private val api: SettingsApi) : ViewModel() {

    val notificationSettings = ResultHolder<NotificationSettings>()

    fun refresh() = notificationSettings.launch(viewModelScope) { api.getNotificationSettings() }
}
