/*
 * Shows an error alert whose OK button only closes it.
 */
package dialog

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

object DialogHelper {
    /**
     * Built directly rather than as a DialogFragment, so the framework does not restore it after
     * recreation.
     */
    fun showError(fragment: Fragment, message: String?) {
        AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.error).setMessage(message)
            .setPositiveButton(R.string.ok, null).show()
    }
}
