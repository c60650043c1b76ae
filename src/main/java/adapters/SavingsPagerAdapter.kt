/*
 * Holds one page, a GoodBuySavingCardFragment. FragmentPagerAdapter keeps that fragment once it is
 * made, so getItem runs only when the fragment is not already in the manager.
 */
package adapters

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mineRen.fismobile.fragment.goodbuy.GoodBuySavingCardFragment

class SavingsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 1

    override fun getItem(position: Int) = GoodBuySavingCardFragment()
}
