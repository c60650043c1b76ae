package navigation

import androidx.annotation.IdRes
import androidx.navigation.NavController
import com.mineRen.fismobile.R

/** Screens a flow can leave for, whatever is on the back stack. */
enum class Destination(@IdRes val id: Int) {
    PROFILE(R.id.profile_fragment)
}

/** Goes back to [destination] if it is on the back stack, else opens it. */
fun navigateTo(controller: NavController, destination: Destination) {
    if (!controller.popBackStack(destination.id, false)) controller.navigate(destination.id)
}
