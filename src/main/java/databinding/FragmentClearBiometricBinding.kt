/*
 * Wraps an already inflated view: bind passes a null component, and the !! on each lookup throws
 * NullPointerException at construction if the container or switch id is missing.
 */
package databinding

import android.widget.CompoundButton
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentClearBiometricBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val useBiometricContainer: View = root.findViewById(R.id.use_biometric_container)!!
    val useBiometricSwitch: CompoundButton = root.findViewById(R.id.use_biometric_switch)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClearBiometricBinding(null, view)
    }
}
