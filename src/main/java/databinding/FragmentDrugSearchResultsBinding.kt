/*
 * Holds the results list and a right-side action button found by id; viewModel is a plain stored
 * property with no setter logic, so assigning it changes no view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel

class FragmentDrugSearchResultsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val rightActionButton: View = root.findViewById(R.id.right_action_button)
    val resultsList: RecyclerView = root.findViewById(R.id.results_list)
    /**
     * Callers read it back; nothing in this class uses it.
     */
    var viewModel: DrugSearchViewModel? = null

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDrugSearchResultsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_drug_search_results, parent, attachToParent)
    }
}
