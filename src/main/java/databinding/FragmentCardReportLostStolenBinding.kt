package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.view.TitledLinearLayout

/** Binding of `fragment_card_report_lost_stolen` (stands in for the generated class). */
class FragmentCardReportLostStolenBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val titleLayout: TitledLinearLayout = root.findViewById(R.id.title_layout)
    val reissueOptionsTitle: View = root.findViewById(R.id.reissue_options_title)
    val reissueOptions: GridSelectableView = root.findViewById(R.id.reissue_options)
    val reissueTextView: TextView = root.findViewById(R.id.reissue_text_view)
    val cancelButton: View = root.findViewById(R.id.cancel_button)
    val confirmButton: View = root.findViewById(R.id.confirm_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentCardReportLostStolenBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_card_report_lost_stolen, null, false)
    }
}
