/*
 * Shows the participant insurance name from a CareViewModel and follows its later changes through
 * a property callback added in the viewModel setter. The grid and click views are exposed for the
 * owner to wire.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import viewmodel.CareViewModel

class FindCareFragmentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val careCategoryGrid: GridSelectableView = root.findViewById(R.id.care_category_grid)
    val clickView: View = root.findViewById(R.id.click_view)
    private val insuranceName: TextView = root.findViewById(R.id.insurance_name)

    var viewModel: CareViewModel? = null
        set(value) {
            field = value
            // Sets the current name at once, because the callback below only fires on later
            // changes; a null view model leaves the text null.
            insuranceName.text = value?.participantInsuranceName?.get()
            value?.participantInsuranceName?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // Reads through the captured value rather than the field, so it keeps showing
                    // the model it was registered on.
                    insuranceName.text = value.participantInsuranceName.get()
                }
            })
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FindCareFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.find_care_fragment, parent, attachToParent)
    }
}
