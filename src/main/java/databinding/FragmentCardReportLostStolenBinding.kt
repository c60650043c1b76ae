// Stands in for the generated binding of fragment_card_report_lost_stolen.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.view.TitledLinearLayout

/**
 * All six views are found at construction with requireViewById, which throws if any id is missing
 * from the inflated layout.
 */
class FragmentCardReportLostStolenBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val titleLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.title_layout)
    val reissueOptionsTitle: View = ViewCompat.requireViewById(root, R.id.reissue_options_title)
    val reissueOptions: GridSelectableView = ViewCompat.requireViewById(root, R.id.reissue_options)
    val reissueTextView: TextView = ViewCompat.requireViewById(root, R.id.reissue_text_view)
    val cancelButton: View = ViewCompat.requireViewById(root, R.id.cancel_button)
    val confirmButton: View = ViewCompat.requireViewById(root, R.id.confirm_button)

    companion object {
        // Unlike the other inflate helpers this takes no parent: the layout is inflated with a
        // null parent and never attached, so the caller must place the root view itself, and
        // layout parameters that need a parent are not applied.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentCardReportLostStolenBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_card_report_lost_stolen, null, false)
    }
}
