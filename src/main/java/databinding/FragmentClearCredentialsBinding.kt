/*
 * bind wraps an existing view with a null component; the one button lookup uses !!, so a missing
 * id fails at construction.
 */
package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentClearCredentialsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val button: View = root.findViewById(R.id.button)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClearCredentialsBinding(null, view)
    }
}
