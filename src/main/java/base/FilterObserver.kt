package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import util.selectTab
import viewmodel.CommunicationsViewModel

/** Keeps the notification centre's tabs on the view model's filter (lambda [index] of its screen). */
class FilterObserver(private val index: Int, private val fragment: Fragment) : Observer<CommunicationsViewModel.Filter> {
    override fun onChanged(value: CommunicationsViewModel.Filter) = fragment.selectTab(value)
}
