/*
 * Casts the host to ActivityMain, throwing when it is another activity or detached.
 */
package extensions

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.activity.ActivityMain

fun Fragment.requireMainActivity(): ActivityMain = requireActivity() as ActivityMain
