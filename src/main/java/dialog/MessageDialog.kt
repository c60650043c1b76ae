/*
 * Shows an AlertDialog with any number of buttons mapped onto its three button slots. The buttons
 * get placeholder listeners when the dialog is built and real ones in onStart, where each reports
 * its index and may dismiss.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.util.baseActivity

// The listener gets the index of the button pressed; the last button is the positive one.
class MessageDialog : DialogFragment() {
    /**
     * Not saved in arguments; a recreated dialog has no listener and dismisses on click.
     */
    private var listener: ((Int) -> Unit)? = null
    private var dismissOnClick = true
    private val buttons get() = requireArguments().getStringArray("buttons").orEmpty()

    /**
     * The last index is checked first, so a single button is positive; with two, index 0 is
     * negative; with three, the middle one is neutral.
     */
    private fun which(index: Int) = when (index) {
        buttons.size - 1 -> BUTTON_POSITIVE
        0 -> BUTTON_NEGATIVE
        else -> BUTTON_NEUTRAL
    }

    /**
     * Empty listeners make AlertDialog create the buttons; the real handlers are attached in
     * onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString("title")).setMessage(requireArguments().getString("message"))
        .create().apply { buttons.forEachIndexed { i, text -> setButton(which(i), text) { _, _ -> } } }

    /**
     * AlertDialog buttons exist only once the dialog is shown, which DialogFragment does in
     * super.onStart, so this runs after it. Replacing the button's view listener skips
     * AlertDialog's own dismiss, so dismissOnClick decides whether the dialog closes.
     */
    override fun onStart() {
        super.onStart()
        buttons.indices.forEach { i ->
            (dialog as AlertDialog).getButton(which(i)).setOnClickListener {
                listener?.invoke(i)
                if (dismissOnClick) dismiss()
            }
        }
    }

    companion object {
        fun newInstance(
            message: String, title: String?, vararg buttons: String, cancelable: Boolean = true,
            dismissOnClick: Boolean = true, listener: ((Int) -> Unit)? = null
        ) = MessageDialog().apply {
            arguments = Bundle().apply {
                putString("message", message)
                putString("title", title)
                putStringArray("buttons", arrayOf(*buttons))
            }
            isCancelable = cancelable
            this.dismissOnClick = dismissOnClick
            this.listener = listener
        }
    }
}

/**
 * Forwards to the activity's showMessage.
 */
fun Fragment.showMessage(@StringRes message: Int) = baseActivity.showMessage(message)
