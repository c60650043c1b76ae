package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.SkipButton
import com.mineRen.fismobile.view.TitledLinearLayout
import conditions.EditConditionsViewModel

/**
 * Stands in for the generated binding of layout fragment_funding_calculator_conditions: the calculator's
 * title for the person whose conditions these are, and Save wired to the view model.
 */
class FragmentFundingCalculatorConditionsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val conditionsLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.conditions_layout)
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)
    val conditionsList: RecyclerView = ViewCompat.requireViewById(root, R.id.conditions_list)
    private val saveButton: View = ViewCompat.requireViewById(root, R.id.save_button)

    var viewModel: EditConditionsViewModel? = null
        set(value) {
            field = value
            executeBindings()
        }

    override fun executeBindings() {
        val model = viewModel ?: return
        val context = root.context
        conditionsLayout.title = context.getString(R.string.funding_calculator_conditions_title)
        conditionsLayout.subtitle = model.dependent?.fullName?.let { context.getString(R.string.funding_calculator_conditions_for, it) }
            ?: context.getString(R.string.funding_calculator_conditions_yours)
        saveButton.setOnClickListener { model.saveConditions() }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFundingCalculatorConditionsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_funding_calculator_conditions, parent, attachToParent)
    }
}
