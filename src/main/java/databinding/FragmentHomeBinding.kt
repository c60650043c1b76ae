package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.TabStrip
import com.mineRen.fismobile.view.WrapContentHeightViewPager

/** Binding of `fragment_home` and its four included parts (stands in for the generated class). */
class FragmentHomeBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val headerBinding = HomeHeaderBinding(component, root.findViewById(R.id.header_binding))
    val pagerBinding = HomeAccountsPagerBinding(component, root.findViewById(R.id.pager_binding))
    val listBinding = HomeOpportunitiesListBinding(component, root.findViewById(R.id.list_binding))
    val alertBinding = HomeBalanceAlertBinding(component, root.findViewById(R.id.alert_binding))

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentHomeBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_home, null, false)
    }
}

/** `home_header`: the greeting and the header's actions. */
class HomeHeaderBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val greetingText: TextView = root.findViewById(R.id.greeting_text)
    val primaryAction: View = root.findViewById(R.id.primary_action)
    val secondaryAction: View = root.findViewById(R.id.secondary_action)
    val helpAction: View = root.findViewById(R.id.help_action)
}

/** `home_accounts_pager`: the account pager with its tabs, arrows and retry. */
class HomeAccountsPagerBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val tabLayout: TabStrip = root.findViewById(R.id.tab_layout)
    val pager: WrapContentHeightViewPager = root.findViewById(R.id.pager)
    val previousArrow: View = root.findViewById(R.id.previous_arrow)
    val nextArrow: View = root.findViewById(R.id.next_arrow)
    val retryButton: View = root.findViewById(R.id.retry_button)
    val emptyState: View = root.findViewById(R.id.empty_state)
}

/** `home_opportunities_list`: the communications and opportunities. */
class HomeOpportunitiesListBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val countText: TextView = root.findViewById(R.id.count_text)
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recycler_view).apply {
        layoutManager = LinearLayoutManager(root.context)
    }
    val emptyButton: View = root.findViewById(R.id.empty_button)
}

/** `home_balance_alert`: the balance-due alert (its root, hidden until a balance is due). */
class HomeBalanceAlertBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val alertLayout: View = root
    val alertMessage: TextView = root.findViewById(R.id.alert_message)
    val alertDismiss: View = root.findViewById(R.id.alert_dismiss)
}
