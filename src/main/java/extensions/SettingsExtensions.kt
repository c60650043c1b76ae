package extensions

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun Fragment.hasDestination(@IdRes destinationId: Int): Boolean =
    try {
        findNavController().getBackStackEntry(destinationId)
        true
    } catch (e: IllegalArgumentException) {
        false
    }

fun View.activate(active: Boolean) {
    isEnabled = active
    visibility = if (active) View.VISIBLE else View.GONE
}
