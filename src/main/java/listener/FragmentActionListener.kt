/*
 * Runs one of four screen actions on a click, picked by the id fixed at construction. Each action
 * works through the held fragment: its view's binding, its nav controller or its form view model.
 * Any other id makes the click do nothing.
 */
package listener

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import databinding.FindCareSearchFragmentBinding

/** [id] 4 runs the care search, 9 opens contact us (FAQ), 12 dismisses the add-prescription sheet, 24 saves the edited profile. */
class FragmentActionListener(private val fragment: Fragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            4 -> DataBindingUtil.getBinding<FindCareSearchFragmentBinding>(fragment.requireView())?.viewModel?.search()
            9 -> fragment.findNavController().navigate(com.mineRen.fismobile.R.id.contact_us_login_fragment)
            12 -> fragment.findNavController().navigateUp()
            // This needs an EditProfileFragment; with any other fragment the cast throws.
            24 -> (fragment as com.mineRen.fismobile.fragment.profile.EditProfileFragment).getFormViewModel().submit()
        }
    }
}
