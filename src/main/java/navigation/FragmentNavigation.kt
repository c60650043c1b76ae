package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object FragmentNavigation {
    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
}

object NavigationKt {
    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
}
