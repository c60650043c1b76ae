/*
 * Finds the add-prescription binding on the fragment's root view and calls its view model. A
 * missing binding or view model, or any other id, makes the click do nothing.
 */
package base

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import databinding.FragmentAddPrescriptionBinding

/** [id] 20 sends the prescription form. */
class ActionClickListener(private val id: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (id == 20) DataBindingUtil.getBinding<FragmentAddPrescriptionBinding>(fragment.requireView())?.viewModel?.addPrescription()
    }
}
