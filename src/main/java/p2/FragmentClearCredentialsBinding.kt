package p2

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Binding of `fragment_clear_credentials` (stands in for the generated class). */
class FragmentClearCredentialsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val button: View = root.findViewById(R.id.button)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClearCredentialsBinding(null, view)
    }
}
