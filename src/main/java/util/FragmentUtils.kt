package util

import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import base.BaseActivity
import com.mineRen.fismobile.util.baseActivity

/** The fragment helpers in the static form some screens call them. */
object FragmentUtils {
    val mainHandler: Handler get() = util.mainHandler

    fun navigate(fragment: Fragment, destinationId: Int, arguments: Bundle? = null) =
        fragment.findNavController().navigate(destinationId, arguments)

    fun navigateUp(fragment: Fragment) = fragment.findNavController().navigateUp()

    fun requireBaseActivity(fragment: Fragment): BaseActivity<*> = fragment.baseActivity

    fun baseActivity(fragment: Fragment): BaseActivity<*> = fragment.baseActivity

    /** The host of the main screens (in onboarding, the onboarding activity). */
    fun mainActivity(fragment: Fragment): BaseActivity<*> = fragment.baseActivity

    /** What a flow navigates with. */
    fun navigationHost(fragment: Fragment): NavController = fragment.findNavController()
}
