package home

import accounts.AccountsViewModel
import android.view.View
import androidx.lifecycle.Observer
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.home.HomeFragment
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.util.navigate
import extensions.hideView
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import opportunities.OpportunityViewModel
import adapters.HomeAccountsAdapter

/** Reloads home's accounts (the same fragment-scoped view model the screen uses). */
fun HomeFragment.reloadAccounts() =
    getViewModel<AccountsViewModel> { parametersOf(AccountsFilterType.CURRENT) }.accounts.start()

/** Home's clicks: 0 the header's primary action (messages), 1 the next account, 2 dismisses the balance alert. */
class HomeClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.navigate(R.id.notification_center_fragment)
            1 -> fragment.getPager()?.let { it.currentItem = it.currentItem + 1 }
            2 -> fragment.binding?.alertBinding?.alertLayout?.hideView()
        }
    }
}

/** 0 the previous account, 1 retries loading the accounts. */
class ArrowClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.getPager()?.let { it.currentItem = it.currentItem - 1 }
            1 -> fragment.reloadAccounts()
        }
    }
}

/** 0 opens help (the FAQ), 1 reloads the empty communications list. */
class ActionClickListener(private val fragment: HomeFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> fragment.navigate(R.id.faq_fragment)
            1 -> fragment.getSharedViewModel<OpportunityViewModel>().refresh()
        }
    }
}

/**
 * Follows the loading of the communications list: 0 shows the loaded items and their count, 1 shows the
 * empty-list button when loading ends with no items.
 */
class HomeObserver(private val fragment: HomeFragment, private val id: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // The list is read once the holder has taken the loaded communications, which it does after loading ends.
        fragment.view?.post { update(value) }
    }

    private fun update(loading: Boolean) {
        val list = fragment.binding?.listBinding ?: return
        val adapter = list.recyclerView.adapter as? HomeAccountsAdapter ?: return
        when (id) {
            0 -> {
                adapter.refresh()
                list.countText.text = adapter.itemCount.toString()
            }
            1 -> list.emptyButton.visibility = if (!loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }
}
