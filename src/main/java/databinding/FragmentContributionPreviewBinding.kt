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
import formatting.Formatters
import viewmodel.ContributionViewModel

/** Stands in for the generated binding of layout fragment_contribution_preview: shows the contribution to confirm. */
class FragmentContributionPreviewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val confirmCheckbox: CheckBox = ViewCompat.requireViewById(root, R.id.confirm_checkbox)
    val submitButton: Button = ViewCompat.requireViewById(root, R.id.submit_button)
    private val accountText: TextView = ViewCompat.requireViewById(root, R.id.account_text)
    private val yearText: TextView = ViewCompat.requireViewById(root, R.id.year_text)
    private val amountText: TextView = ViewCompat.requireViewById(root, R.id.amount_text)

    var contributionViewModel: ContributionViewModel? = null
        set(value) {
            field = value
            executeBindings()
        }

    override fun executeBindings() {
        val form = contributionViewModel?.contributionForm ?: return
        accountText.text = form.account.get()?.displayHeader
        yearText.text = form.contributionYear?.toString()
        amountText.text = form.contributionAmount.value?.let { Formatters.currencyFormat.format(it) }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentContributionPreviewBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_contribution_preview, parent, attachToParent)
    }
}
