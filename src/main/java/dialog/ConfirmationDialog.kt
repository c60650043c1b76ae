package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A confirmation with one or two buttons (positive first); [onClick] gets the index of the button pressed,
 * and the dialog closes.
 */
class ConfirmationDialog : DialogFragment() {
    private var onClick: ((Int) -> Unit)? = null
    private var cancelOnTouchOutside = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val buttons = args.getStringArray(BUTTONS).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .apply {
                buttons.getOrNull(0)?.let { setPositiveButton(it) { _, _ -> onClick?.invoke(0) } }
                buttons.getOrNull(1)?.let { setNegativeButton(it) { _, _ -> onClick?.invoke(1) } }
            }
            .create()
            .apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
    }

    companion object {
        private const val MESSAGE = "message"
        private const val TITLE = "title"
        private const val BUTTONS = "buttons"

        fun create(
            message: String,
            title: String?,
            buttons: Array<String>,
            cancelable: Boolean,
            cancelOnTouchOutside: Boolean,
            onClick: (Int) -> Unit
        ): ConfirmationDialog = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString(MESSAGE, message)
                putString(TITLE, title)
                putStringArray(BUTTONS, buttons)
            }
            isCancelable = cancelable
            this.cancelOnTouchOutside = cancelOnTouchOutside
            this.onClick = onClick
        }
    }
}
