package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import viewmodel.StatementDeliveryViewModel

/** Binding of `fragment_statement_delivery`: the save button uploads the chosen type (stands in for the generated class). */
class FragmentStatementDeliveryBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val gridView: GridSelectableView = root.findViewById(R.id.grid_view)
    val saveButton: View = root.findViewById(R.id.save_button)

    var viewModel: StatementDeliveryViewModel? = null
        set(value) {
            field = value
            saveButton.setOnClickListener { value?.upload() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStatementDeliveryBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_statement_delivery, parent, attachToParent)
    }
}
