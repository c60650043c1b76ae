/*
 * Binds a DrugSearchViewModel to the drug search screen: the setter installs a click listener on
 * the drug type label that calls onDrugTypeClick, then refreshes the label through
 * executeBindings.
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
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel

class FragmentDrugSearchBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    private val drugType: TextView = root.findViewById(R.id.drug_type)
    val drugCodeInput: EditText = root.findViewById(R.id.drug_code_input)
    val searchButton: View = root.findViewById(R.id.search_button)

    var viewModel: DrugSearchViewModel? = null
        set(value) {
            field = value
            // The listener captures the assigned model, so with null, or with no onDrugTypeClick,
            // a click does nothing.
            drugType.setOnClickListener { value?.onDrugTypeClick?.invoke() }
            executeBindings()
        }

    override fun executeBindings() {
        val viewModel = viewModel ?: return
        // Shows the selected drug's name, falling back to drugTypePrompt while none is selected or
        // its name is null.
        drugType.text = viewModel.selectedDrug.get()?.drugName ?: viewModel.drugTypePrompt.get()
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDrugSearchBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_drug_search, parent, attachToParent)
    }
}
