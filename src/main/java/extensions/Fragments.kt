/*
 * Fragment and view helpers for reaching the host activity, moving through the navigation back
 * stack, toggling visibility, resolving color and drawable resources, and putting text into views.
 * Several are aliases of one another: each host-activity accessor returns baseActivity, and each
 * color helper calls ContextCompat.getColor with the fragment's required context.
 */
package extensions

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import base.BaseActivity
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.util.baseActivity
import util.bindTwoWay

fun Fragment.requireBaseActivity(): BaseActivity<*> = baseActivity

@get:JvmName("hostActivityProperty")
val Fragment.hostActivity: BaseActivity<*>
    get() = baseActivity

fun Fragment.hostActivity(): BaseActivity<*> = baseActivity

fun Fragment.requireHostActivity(): BaseActivity<*> = baseActivity

/**
 * Casts the activity, so it throws ClassCastException when the host is not ActivityMain and
 * IllegalStateException when the fragment is detached.
 */
val Fragment.mainActivity: ActivityMain
    get() = requireActivity() as ActivityMain

@JvmName("mainActivityOf")
fun mainActivity(fragment: Fragment): ActivityMain = fragment.mainActivity

fun Fragment.navigateUp() {
    findNavController().navigateUp()
}

/**
 * popBackStack returns false when nothing was popped, e.g. at the graph's first destination; the
 * activity is then finished instead.
 */
fun Fragment.navigateBack() {
    if (!findNavController().popBackStack()) requireActivity().finish()
}

fun popBackStackTo(destinationId: Int, fragment: Fragment, inclusive: Boolean) {
    fragment.findNavController().popBackStack(destinationId, inclusive)
}

/**
 * getBackStackEntry throws IllegalArgumentException when the destination is not on the back stack,
 * which this turns into false.
 */
fun Fragment.isInBackStack(@IdRes destinationId: Int): Boolean =
    try {
        findNavController().getBackStackEntry(destinationId)
        true
    } catch (e: IllegalArgumentException) {
        false
    }

/**
 * Hidden views use GONE, so they also give up their layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun Fragment.colorFrom(@ColorRes color: Int): Int = ContextCompat.getColor(requireContext(), color)

fun Fragment.getColorCompat(@ColorRes color: Int): Int = ContextCompat.getColor(requireContext(), color)

fun Fragment.getDrawableCompat(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(requireContext(), drawable)

/** Two-way: the field fills the edit text, typing fills the field. */
fun bindText(field: ObservableField<String>, editText: EditText) = bindTwoWay(field, editText)

fun bindText(textView: TextView, text: String?) {
    textView.text = text ?: ""
}

/** The server's message as the user should read it: blank is no message. */
fun toErrorMessage(message: String?): String? = message?.trim()?.takeIf { it.isNotEmpty() }

/**
 * E.g. "  Locked  " becomes "Locked"; "   " and null both give null.
 */
fun String?.toMessage(): String? = toErrorMessage(this)
