/*
 * Exposes one remove button from an existing view; bind supplies a null component, and !! makes a
 * missing id throw at construction.
 */
package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentClearUsernameBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val removeButton: View = root.findViewById(R.id.remove_button)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClearUsernameBinding(null, view)
    }
}
