/*
 * Shows an AlertDialog built from arguments saved in a Bundle; the click callback and the
 * outside-touch flag are plain fields set by create.
 */
package dialog

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A message with up to two buttons (positive first); [onClick] gets the index of the button pressed. */
class ConfirmationDialog : DialogFragment() {
    /**
     * Neither field goes into arguments, so a dialog recreated by the framework has no callback
     * and cancels on outside touch.
     */
    private var onClick: ((Int) -> Unit)? = null
    private var cancelOnTouchOutside = true

    override fun onCreateDialog(savedInstanceState: Bundle?) = requireArguments().let { args ->
        val buttons = args.getStringArray("buttons").orEmpty()
        AlertDialog.Builder(requireContext()).setTitle(args.getString("title")).setMessage(args.getString("message"))
            .apply {
                // Index 0 becomes the positive button and index 1 the negative one; entries past
                // index 1 are not shown.
                buttons.getOrNull(0)?.let { setPositiveButton(it) { _, _ -> onClick?.invoke(0) } }
                buttons.getOrNull(1)?.let { setNegativeButton(it) { _, _ -> onClick?.invoke(1) } }
            }
            .create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
    }

    companion object {
        fun create(
            message: String, title: String?, buttons: Array<String>, cancelable: Boolean, cancelOnTouchOutside: Boolean,
            onClick: (Int) -> Unit
        ) = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString("message", message)
                putString("title", title)
                putStringArray("buttons", buttons)
            }
            // isCancelable governs cancelling at the fragment level; cancelOnTouchOutside is
            // applied to the dialog when it is built.
            isCancelable = cancelable
            this.cancelOnTouchOutside = cancelOnTouchOutside
            this.onClick = onClick
        }
    }
}
