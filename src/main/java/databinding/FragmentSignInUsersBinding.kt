/*
 * Exposes the saved-users sign-in screen: the list of users and a nested group of action buttons.
 * The group is resolved under its own container view. No adapter or listener is set here.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

// Stands in for the generated binding class.
class FragmentSignInUsersBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Its four buttons are searched only inside the actions container, so this sign_in_button is
     * resolved in that narrower scope.
     */
    class Actions(root: View) {
        val lookupUserButton: View = root.requireViewById(R.id.lookup_user_button)
        val newUserButton: View = root.requireViewById(R.id.new_user_button)
        val signInButton: View = root.requireViewById(R.id.sign_in_button)
        val needHelpButton: View = root.requireViewById(R.id.need_help_button)
    }

    val usersList: RecyclerView = root.requireViewById(R.id.users_list)
    val actions = Actions(root.requireViewById(R.id.actions))

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignInUsersBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_sign_in_users, parent, attachToParent)
    }
}
