/*
 * Holds typed references to the medicine-cabinet screen's navigation buttons, content area,
 * prescription list and action buttons, resolved once from the inflated root with findViewById. It
 * also keeps a view model slot that is only stored.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.TitledLinearLayout
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel

class FragmentMedicineCabinetBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val titledLayout: TitledLinearLayout = root.findViewById(R.id.titled_layout)
    val labelContainer: View = root.findViewById(R.id.label_container)
    val backButton: View = root.findViewById(R.id.back_button)
    val cancelButton: View = root.findViewById(R.id.cancel_button)
    /**
     * Typed as ViewGroup so that callers can add or remove child views in the content area.
     */
    val contentLayout: ViewGroup = root.findViewById(R.id.content_layout)
    /**
     * No layout manager is set here. Whoever supplies the adapter must also set one, because a
     * RecyclerView lays out nothing without a layout manager.
     */
    val prescriptionList: RecyclerView = root.findViewById(R.id.prescription_list)
    val addButton: View = root.findViewById(R.id.add_button)
    val divider: View = root.findViewById(R.id.divider)
    val primaryButton: View = root.findViewById(R.id.primary_button)
    val infoText: TextView = root.findViewById(R.id.info_text)
    val nextButton: View = root.findViewById(R.id.next_button)
    val skipButton: View = root.findViewById(R.id.skip_button)
    /**
     * Plain property: setting it refreshes no view, so screen state must be applied through the
     * view fields above.
     */
    var viewModel: MedicineCabinetViewModel? = null

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMedicineCabinetBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_medicine_cabinet, parent, attachToParent)
    }
}
