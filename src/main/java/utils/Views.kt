package utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisibleOrGone(visible)

/** The graph the screen sits in, if it sits in one. */
fun Fragment.currentGraphId(): Int? = findNavController().currentDestination?.parent?.id
