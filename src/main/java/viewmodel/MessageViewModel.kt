/*
 * Fetches the notification settings through SettingsApi for a caller to run, with messageState as
 * the holder for that result, and records the method the user picks.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.repository.model.notification.NotificationMethod
import com.mineRen.fismobile.repository.model.notification.NotificationSettings
import com.mineRen.fismobile.viewmodel.NotificationMethodSelection
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The view model of the notification settings list. */
class MessageViewModel(private val api: SettingsApi, private val selection: NotificationMethodSelection) : ViewModel() {

    val messageState = ResultHolder<NotificationSettings?>()

    suspend fun loadNotificationMethods(): NotificationSettings? = api.getNotificationSettings()

    fun updateNotificationOptions(method: NotificationMethod) {
        // The picked method goes into the injected NotificationMethodSelection rather than into
        // this view model, so anything holding the same selection sees it.
        selection.method = method
    }
}
