package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import util.selectTab
import viewmodel.CommunicationsViewModel

/** Observer [index] of NotificationCenterFragment: the tabs follow the filter. */
class FilterObserver(private val index: Int, private val fragment: Fragment) : Observer<CommunicationsViewModel.Filter> {
    override fun onChanged(value: CommunicationsViewModel.Filter) = fragment.selectTab(value)
}
