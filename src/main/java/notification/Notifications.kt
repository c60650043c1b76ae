/*
 * Shows a short toast carrying a notice type's message, using the view only for its context.
 */
package notification

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.mineRen.fismobile.R

/** The in-app notices shown after a change. */
enum class NotificationType(@StringRes val message: Int) {
    PROFILE_UPDATED(R.string.notification_profile_updated)
}

object Notifications {
    fun show(view: View?, type: NotificationType) {
        // With no view, nothing is shown.
        view ?: return
        Toast.makeText(view.context, type.message, Toast.LENGTH_SHORT).show()
    }
}
