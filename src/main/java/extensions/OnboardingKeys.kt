package extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

val Fragment.flowArgs: NavController get() = findNavController()

fun Fragment.fragmentNavigator() = findNavController()
