package dialogs

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mineRen.fismobile.R

/** Tells the user the bank account is saved and claims can now be paid to it; [onClose] runs when it closes. */
fun updateDirectDepositDialog(context: Context, onClose: () -> Unit): DialogFragment = Dialogs.MessageDialogFragment().apply {
    arguments = Bundle().apply {
        putString("title", context.getString(R.string.update_direct_deposit_title))
        putString("message", context.getString(R.string.update_direct_deposit_message))
    }
    this.onClose = onClose
}
