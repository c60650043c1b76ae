package p2

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Binding of `fragment_clear_username` (stands in for the generated class). */
class FragmentClearUsernameBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val removeButton: View = root.findViewById(R.id.remove_button)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClearUsernameBinding(null, view)
    }
}
