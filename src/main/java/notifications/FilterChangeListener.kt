/*
 * Sets the communications filter to the Filter whose radioId matches the checked radio button.
 */
package notifications

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import component.dependencyContainer
import injection.resolveViewModel
import viewmodel.CommunicationsViewModel

/** The filter listener of NotificationCenterFragment. */
class FilterChangeListener(private val fragment: Fragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // An id that no Filter claims, such as -1 when the group is cleared, is ignored.
        val filter = CommunicationsViewModel.Filter.values().find { it.radioId == checkedId } ?: return
        resolveViewModel(dependencyContainer(fragment), fragment, CommunicationsViewModel::class, null).setFilter(filter)
    }
}
