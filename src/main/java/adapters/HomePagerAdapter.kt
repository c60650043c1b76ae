// The account pager adapter of home: one page per account.
package adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.account.Account
import java.text.NumberFormat
import java.util.Locale

class HomePagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Assigning a new list does not notify the pager; call notifyDataSetChanged afterwards.
     */
    var items: List<Account> = emptyList()

    override fun getCount() = items.size

    /**
     * The account goes in as a Parcelable under "ACCOUNT_KEY", the same key AccountPage reads.
     */
    override fun getItem(position: Int): Fragment = AccountPage().apply { arguments = bundleOf("ACCOUNT_KEY" to items[position]) }

    override fun getPageTitle(position: Int): CharSequence? = items[position].displayHeader

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages, so they
     * show the new items rather than the old fragments.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE

    class AccountPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // The !! fails if the page has no account argument; getItem always sets one.
            val account = requireArguments().getParcelable<Account>("ACCOUNT_KEY")!!
            return (inflater.inflate(R.layout.home_account_page, container, false) as TextView).apply {
                // The balance is formatted as US currency whatever the device locale is.
                text = getString(R.string.home_account_balance_fmt, account.displayHeader,
                    NumberFormat.getCurrencyInstance(Locale.US).format(account.balance))
            }
        }
    }
}
