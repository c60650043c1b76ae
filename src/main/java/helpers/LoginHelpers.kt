/*
 * Classifies login API errors by id and shows, through the base activity, a confirmation dialog
 * built from string resources.
 */
package helpers

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.util.baseActivity
import dialog.MessageDialog
import errors.ApiErrorIds
import errors.hasErrorId

fun ApiException.isIdentityError(): Boolean = hasErrorId(ApiErrorIds.IDENTITY)

fun ApiException.isTwoFactorError(): Boolean = hasErrorId(ApiErrorIds.TWO_FACTOR_LOCKED)

/**
 * Unlike showAlertDialog, the title is required; button ids are resolved to text in order.
 */
fun Fragment.showConfirmDialog(@StringRes message: Int, @StringRes title: Int, buttons: IntArray, listener: (Int) -> Unit) =
    baseActivity.showDialog(
        MessageDialog.newInstance(getString(message), getString(title), *buttons.map { getString(it) }.toTypedArray(), listener = listener),
        true
    )
