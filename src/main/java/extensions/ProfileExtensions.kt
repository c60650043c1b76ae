package extensions

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import dialog.MessageDialog

/** Shows an alert of string resources; [action] gets the index of the button pressed. */
fun Fragment.showAlertDialog(
    @StringRes title: Int? = null,
    @StringRes message: Int,
    resourcesIds: IntArray,
    cancellable: Boolean,
    action: (Int) -> Unit
) = MessageDialog.newInstance(
    getString(message), title?.let(::getString), *resourcesIds.map(::getString).toTypedArray(),
    cancelable = cancellable, listener = action
).show(parentFragmentManager, MessageDialog::class.java.name)

/** Claims could be paid to a bank account, but are not yet. */
val ProfileUser.isEligible: Boolean
    get() = reimbursementMethod != ReimbursementMethod.DIRECT_DEPOSIT &&
        availableMethods.orEmpty().contains(ReimbursementMethod.DIRECT_DEPOSIT)

/** A bank account is on file whose test deposits have not been confirmed yet. */
fun ProfileUser.needsBankAccountValidation(): Boolean = withdrawalAccount?.let { !it.validated } == true

fun AccountType.getLabel(): Int = labelRes()
