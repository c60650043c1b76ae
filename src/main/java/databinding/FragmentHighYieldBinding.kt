/*
 * Collects the high-yield screen's checkbox, buttons, disclosure texts and interest-rate layouts
 * into typed fields. Each is resolved once with requireViewById, so a missing id throws when the
 * binding is constructed. The view model is only held here, and any syncing between it and these
 * views is done outside this class.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import highyield.HighYieldViewModel

class FragmentHighYieldBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val hycConfirm: CheckBox = ViewCompat.requireViewById(root, R.id.hyc_confirm)
    val btnConfirm: Button = ViewCompat.requireViewById(root, R.id.btn_confirm)
    val btnEnableHighYield: Button = ViewCompat.requireViewById(root, R.id.btn_enable_high_yield)
    val btnDisableHighYield: Button = ViewCompat.requireViewById(root, R.id.btn_disable_high_yield)
    /**
     * tvDisclosureInterest and tvInterestDisclosure are two distinct views with different ids,
     * despite their similar names.
     */
    val tvDisclosureInterest: TextView = ViewCompat.requireViewById(root, R.id.tv_disclosure_interest)
    val tvInterestDisclosure: TextView = ViewCompat.requireViewById(root, R.id.tv_interest_disclosure)
    val tvLearnMoreTitle: TextView = ViewCompat.requireViewById(root, R.id.tv_learn_more_title)
    val termsAndConditionsBtn: View = ViewCompat.requireViewById(root, R.id.terms_and_conditions_btn)
    val disclaimerBtn: View = ViewCompat.requireViewById(root, R.id.disclaimer_btn)
    /**
     * The default and selected interest-rate layouts are separate views. Nothing in this binding
     * switches visibility between them.
     */
    val tvInterestRateDefaultLayout: View = ViewCompat.requireViewById(root, R.id.tv_interest_rate_default_layout)
    val tvInterestRateSelectedLayout: View = ViewCompat.requireViewById(root, R.id.tv_interest_rate_selected_layout)

    /**
     * Plain property: assigning it updates no view and registers no listener, so model state has
     * to be pushed into the fields above by whoever holds this binding.
     */
    var viewModel: HighYieldViewModel? = null

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHighYieldBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_high_yield, parent, attachToParent)
    }
}
