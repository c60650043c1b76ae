// Stands in for the generated bindings of fragment_home and its four includes.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.TabStrip
import com.mineRen.fismobile.view.WrapContentHeightViewPager

/**
 * Binds fragment_home by wrapping each of its four included sections in its own binding, built
 * over the include's root view. Callers reach a section's views through it, e.g.
 * headerBinding.greetingText.
 */
class FragmentHomeBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Each include is found by its id in the home layout. The sub-binding then searches only
     * inside that include's root, so its child lookups cannot pick up views from a sibling
     * section.
     */
    val headerBinding = HomeHeaderBinding(component, ViewCompat.requireViewById(root, R.id.header_binding))
    val pagerBinding = HomeAccountsPagerBinding(component, ViewCompat.requireViewById(root, R.id.pager_binding))
    val listBinding = HomeOpportunitiesListBinding(component, ViewCompat.requireViewById(root, R.id.list_binding))
    val alertBinding = HomeBalanceAlertBinding(component, ViewCompat.requireViewById(root, R.id.alert_binding))

    /**
     * Always inflates with no parent and unattached, so the returned root must be added to a
     * container by the caller.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentHomeBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_home, null, false)
    }
}

/**
 * Header section: a greeting text plus three action views, all required inside the header include.
 */
class HomeHeaderBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val greetingText: TextView = ViewCompat.requireViewById(root, R.id.greeting_text)
    val primaryAction: View = ViewCompat.requireViewById(root, R.id.primary_action)
    val secondaryAction: View = ViewCompat.requireViewById(root, R.id.secondary_action)
    val helpAction: View = ViewCompat.requireViewById(root, R.id.help_action)
}

/**
 * Accounts section: the tab strip and pager, their arrows, and the retry and empty-state views.
 * Every one must exist inside the pager include or construction throws.
 */
class HomeAccountsPagerBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val tabLayout: TabStrip = ViewCompat.requireViewById(root, R.id.tab_layout)
    val pager: WrapContentHeightViewPager = ViewCompat.requireViewById(root, R.id.pager)
    val previousArrow: View = ViewCompat.requireViewById(root, R.id.previous_arrow)
    val nextArrow: View = ViewCompat.requireViewById(root, R.id.next_arrow)
    val retryButton: View = ViewCompat.requireViewById(root, R.id.retry_button)
    val emptyState: View = ViewCompat.requireViewById(root, R.id.empty_state)
}

class HomeOpportunitiesListBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val countText: TextView = ViewCompat.requireViewById(root, R.id.count_text)
    /**
     * The list gets a LinearLayoutManager at construction, which is vertical by default, so
     * callers only need to supply an adapter.
     */
    val recyclerView: RecyclerView = ViewCompat.requireViewById<RecyclerView>(root, R.id.recycler_view).apply {
        layoutManager = LinearLayoutManager(root.context)
    }
    val emptyButton: View = ViewCompat.requireViewById(root, R.id.empty_button)
}

class HomeBalanceAlertBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * The alert include's root is itself the alert layout. Hiding alertLayout therefore hides the
     * message and the dismiss view with it.
     */
    val alertLayout: View = root
    val alertMessage: TextView = ViewCompat.requireViewById(root, R.id.alert_message)
    val alertDismiss: View = ViewCompat.requireViewById(root, R.id.alert_dismiss)
}
