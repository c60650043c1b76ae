/*
 * Looks up the edit-mobile-number layout's number text, status text and change button; each !!
 * lookup fails when the binding is built if its id is missing.
 */
package bindings

import android.widget.TextView
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentMessageSettingsEditMobileNumberBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val mobileNumberText: TextView = root.findViewById(R.id.mobile_number_text)!!
    val statusText: TextView = root.findViewById(R.id.status_text)!!
    val changeButton: View = root.findViewById(R.id.change_button)!!
}
