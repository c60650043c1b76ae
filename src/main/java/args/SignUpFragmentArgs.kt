/*
 * Carries the optional employer and employee ids of sign-up to and from a Bundle; absent keys read
 * back as null. SignUpKeyListener rechecks the submit button on each key event.
 */
package args

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.navigation.NavArgs
import com.mineRen.fismobile.fragment.signup.SignUpFragment

data class SignUpFragmentArgs(val employerId: String? = null, val employeeId: String? = null) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("employerId", employerId)
        putString("employeeId", employeeId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpFragmentArgs =
            SignUpFragmentArgs(bundle.getString("employerId"), bundle.getString("employeeId"))
    }
}

class SignUpKeyListener(private val fragment: SignUpFragment) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        fragment.updateSubmitButtonState()
        // Returning false leaves the key event unconsumed, so the field still receives it.
        return false
    }
}
