/*
 * Fragment and view helpers for the main screens: the host as ActivityMain, a dimmed disabled
 * look, HTML text and navigation from a NavEvent.
 */
package util

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.util.navigate
import opportunities.NavEvent

/**
 * Throws if the fragment is detached or its host is another activity.
 */
fun Fragment.getMainActivity(): ActivityMain = requireActivity() as ActivityMain

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}

fun TextView.setMessage(html: String?) {
    text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun Fragment.handleNavEvent(event: NavEvent) = navigate(event.destinationId, event.arguments)
