/*
 * On each filter change, refreshes the CommunicationsAdapter in recycler_view. The new value
 * itself is not read, because the adapter pulls the visible items from the view model.
 */
package observer

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import notifications.CommunicationsAdapter
import viewmodel.CommunicationsViewModel

/** Observer [index] of NotificationCenterFragment: the list shows what the filter lets through. */
class MessageObserver(private val index: Int, private val fragment: Fragment) : Observer<CommunicationsViewModel.Filter> {
    /**
     * If there is no view, no recycler or a different adapter, nothing happens.
     */
    override fun onChanged(value: CommunicationsViewModel.Filter) {
        (fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? CommunicationsAdapter)?.refresh()
    }
}
