/*
 * Connects a FindCareViewModel to the search screen: assigning viewModel binds the radius entry
 * two ways through bindTwoWay and fills the category label once. The search, location and zip
 * views are exposed for the owner.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import util.bindTwoWay
import viewmodel.FindCareViewModel

class FindCareSearchFragmentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val lvSearchServiceCategory: TextView = root.findViewById(R.id.lv_search_service_category)
    val lvSearchBtn: View = root.findViewById(R.id.lv_search_btn)
    val btnLocationChange: View = root.findViewById(R.id.btn_location_change)
    val zipCode: EditText = root.findViewById(R.id.zip_code)

    var viewModel: FindCareViewModel? = null
        set(value) {
            field = value
            // A null assignment stores null and returns without touching any view.
            value ?: return
            bindTwoWay(value.radius, root.findViewById(R.id.radius))
            // Prefers the text of the selected object's first element; only when that is null does
            // it show the string resource whose id comes from searchCategory, and with both null
            // the label is cleared.
            lvSearchServiceCategory.text = value.selectedObject.get()?.first?.toString()
                ?: value.searchCategory.get()?.let { root.context.getString(it.id) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FindCareSearchFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.find_care_search_fragment, parent, attachToParent)
    }
}
