package toolbar

import android.app.Activity
import android.widget.Toast

/** Shows a short success banner over the current screen. */
class ToolbarAnimator(private val activity: Activity) {
    var lastMessage: CharSequence? = null
        private set

    fun showSuccess(message: CharSequence) {
        lastMessage = message
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
