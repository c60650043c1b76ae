package ba

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

object DialogHelper {
    /** An error dialog with [message] over [fragment]'s screen. */
    fun showError(fragment: Fragment, message: String?) {
        val context = fragment.context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.error)
            .setMessage(message ?: context.getString(R.string.server_incorrect_response))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
