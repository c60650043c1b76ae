/*
 * Moves the fragment's nav controller to the challenge destination.
 */
package common

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R

fun Fragment.navigateToChallenge() = findNavController().navigate(R.id.challenge_fragment)
