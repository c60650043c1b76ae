/*
 * Deletes the held phone number on a click through the EditMobileNumberViewModel owned by the
 * message settings graph's back stack entry. That is the instance shared by everything scoped the
 * same way.
 */
package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.notification.MobilePhone
import editnumber.EditMobileNumberViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Observer [index] of MessageSettingsEditMobileNumberFragment: removes the number. */
class PhoneClickListener(private val index: Int, private val fragment: Fragment, private val phone: MobilePhone) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // getBackStackEntry throws if message_settings_graph is not on the back stack, so the
        // click only works from inside that graph.
        fragment.getViewModel<EditMobileNumberViewModel>(
            ownerProducer = { fragment.findNavController().getBackStackEntry(R.id.message_settings_graph) }
        ).deletePhone(phone)
    }
}
