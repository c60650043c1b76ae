/*
 * Builds simple OK dialogs from a title and a message stored in arguments, each with an optional
 * callback run once when it closes. One helper returns the bank-account validation dialog for the
 * caller to show; the other shows a message at once on the fragment's parent manager.
 */
package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

object Dialogs {

    /** A message with an OK button; [onClose] runs when the dialog goes away. */
    class MessageDialogFragment : DialogFragment() {
        /**
         * Not kept in arguments, so it is lost if the framework recreates the dialog.
         */
        var onClose: (() -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(TITLE))
            .setMessage(arguments?.getString(MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

        /**
         * onDismiss runs however the dialog closes, through OK, back or an outside tap; clearing
         * onClose makes the callback run at most once.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onClose?.invoke()
            onClose = null
        }
    }

    /**
     * The direct-deposit dialog writes these same key strings directly, so those literals must
     * match these keys.
     */
    private const val TITLE = "title"
    private const val MESSAGE = "message"

    private fun messageDialog(title: String?, message: String, onClose: (() -> Unit)?) = MessageDialogFragment().apply {
        arguments = Bundle().apply {
            putString(TITLE, title)
            putString(MESSAGE, message)
        }
        this.onClose = onClose
    }

    /**
     * Returned unshown; action runs when the user closes it by any means.
     */
    fun bankAccountValidationDialog(context: Context, action: () -> Unit): DialogFragment =
        messageDialog(context.getString(R.string.bank_account_validation_title),
            context.getString(R.string.bank_account_validation_message), action)

    fun showMessage(fragment: Fragment, @StringRes message: Int, @StringRes title: Int) {
        // Shown on the parent fragment manager, tagged with the class name.
        messageDialog(fragment.getString(title), fragment.getString(message), null)
            .show(fragment.parentFragmentManager, MessageDialogFragment::class.java.name)
    }
}
