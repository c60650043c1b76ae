package dialog

import androidx.fragment.app.DialogFragment

/** The alert of a screen: [message] under [title], [buttons] in order; [onClick] gets the index pressed. */
object AlertDialogFragment {
    fun newInstance(
        message: String,
        title: String,
        buttons: Array<String>,
        cancelable: Boolean,
        cancelOnTouchOutside: Boolean,
        onClick: (Int) -> Unit
    ): DialogFragment = MessageDialog.newInstance(message, title, *buttons, cancelable = cancelable && cancelOnTouchOutside, listener = onClick)
}

/** Confirmation dialogs: [buttons] in order (the last is the positive one); [onOptionSelected] gets the index pressed. */
object DialogFactory {
    fun newInstance(title: String?, message: String, buttons: Array<String>, onOptionSelected: (Int) -> Unit): DialogFragment =
        MessageDialog.newInstance(message, title, *buttons, listener = onOptionSelected)
}
