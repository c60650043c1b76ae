/*
 * Pops the fragment's back stack to a destination; inclusive also removes that destination.
 */
package extensions

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun popUpTo(destinationId: Int, fragment: Fragment, inclusive: Boolean) {
    fragment.findNavController().popBackStack(destinationId, inclusive)
}
