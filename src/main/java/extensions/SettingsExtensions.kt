/*
 * activate either enables and shows a view, or disables it and hides it with GONE.
 */
package extensions

import android.view.View

fun View.activate(active: Boolean) {
    isEnabled = active
    visibility = if (active) View.VISIBLE else View.GONE
}
