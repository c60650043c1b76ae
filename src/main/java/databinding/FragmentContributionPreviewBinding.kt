/*
 * Shows a one-line contribution summary when contributionViewModel is assigned and exposes the
 * confirm checkbox and submit button for the owner to wire. The summary is built once per
 * assignment and does not follow later form changes.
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
import formatting.Formatters
import viewmodel.ContributionViewModel

class FragmentContributionPreviewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val confirmCheckbox: CheckBox = ViewCompat.requireViewById(root, R.id.confirm_checkbox)
    val submitButton: Button = ViewCompat.requireViewById(root, R.id.submit_button)
    private val summaryText: TextView = ViewCompat.requireViewById(root, R.id.summary_text)

    var contributionViewModel: ContributionViewModel? = null
        set(value) {
            field = value
            val form = value?.contributionForm ?: return
            // Fills the string's three arguments in order: the amount in currency format, the
            // account's displayHeader and the contribution year; a null amount is formatted as 0.0
            // and a null account passes null.
            summaryText.text = root.context.getString(R.string.contributions_summary,
                Formatters.currencyFormat.format(form.contributionAmount.value ?: 0.0), form.account.get()?.displayHeader, form.contributionYear)
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentContributionPreviewBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_contribution_preview, parent, attachToParent)
    }
}
