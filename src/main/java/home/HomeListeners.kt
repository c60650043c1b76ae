// Home's listener classes; the index picks the body.
package home

import accounts.AccountsViewModel
import adapters.HomeAccountsAdapter
import android.view.View
import androidx.lifecycle.Observer
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.home.HomeFragment
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.util.navigate
import extensions.hideView
import opportunities.OpportunityViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Restarts loading in the fragment's accounts view model, got with the CURRENT filter.
 */
fun HomeFragment.reloadAccounts() =
    getViewModel<AccountsViewModel> { parametersOf(AccountsFilterType.CURRENT) }.accounts.start()

/**
 * id 0 opens the notification center, 1 moves the pager one page on, 2 hides the alert; other ids
 * do nothing.
 */
class HomeClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.navigate(R.id.notification_center_fragment)
            1 -> fragment.getPager()?.let { it.currentItem = it.currentItem + 1 }
            2 -> fragment.binding?.alertBinding?.alertLayout?.hideView()
        }
    }
}

/**
 * id 0 moves the pager back a page, 1 reloads the accounts.
 */
class ArrowClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.getPager()?.let { it.currentItem = it.currentItem - 1 }
            1 -> fragment.reloadAccounts()
        }
    }
}

/**
 * id 0 opens the FAQ, 1 refreshes the opportunities view model shared with the activity.
 */
class ActionClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.navigate(R.id.faq_fragment)
            1 -> fragment.getSharedViewModel<OpportunityViewModel>().refresh()
        }
    }
}

/**
 * id 0 refreshes the list and its count on each loading change; 1 shows the empty button once
 * loading ends with no items.
 */
class HomeObserver(private val fragment: HomeFragment, private val id: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Posted: the holder takes the loaded list only after the loading flag drops.
        fragment.view?.post { update(value) }
    }

    private fun update(loading: Boolean) {
        // Does nothing without a list binding or a HomeAccountsAdapter, e.g. once the view is
        // gone.
        val list = fragment.binding?.listBinding ?: return
        val adapter = list.recyclerView.adapter as? HomeAccountsAdapter ?: return
        when (id) {
            0 -> {
                adapter.refresh()
                list.countText.text = adapter.itemCount.toString()
            }
            // E.g. loading false with 0 items shows the button; loading true hides it whatever the
            // count.
            1 -> list.emptyButton.visibility = if (!loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }
}
