/*
 * Resolves a color resource to a color int through the fragment's required context.
 */
package extensions

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.colorOf(@ColorRes color: Int): Int = ContextCompat.getColor(requireContext(), color)
