/*
 * Holds the conditions screen's views and connects them to an EditConditionsViewModel when one is
 * assigned. Setting viewModel titles the layout from the model and points the save button at the
 * model's saveConditions, so a fragment only needs to assign the model after inflating.
 */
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

class FragmentFundingCalculatorConditionsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val conditionsLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.conditions_layout)
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)
    val conditionsList: RecyclerView = ViewCompat.requireViewById(root, R.id.conditions_list)

    var viewModel: EditConditionsViewModel? = null
        set(value) {
            field = value
            // Uses the dependent's full name. If the model or its dependent is null, it falls back
            // to the funding_calculator_you string, so assigning null resets the title to that
            // text.
            conditionsLayout.title = value?.dependent?.fullName ?: root.context.getString(R.string.funding_calculator_you)
            // The save button is looked up again on each assignment and is not kept as a field.
            // Each assignment replaces its listener, and after a null assignment a tap does
            // nothing because the captured value is null.
            ViewCompat.requireViewById<View>(root, R.id.save_button).setOnClickListener { value?.saveConditions() }
        }

    companion object {
        /**
         * Inflates fragment_funding_calculator_conditions through DataBindingUtil and returns it
         * typed as this binding.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFundingCalculatorConditionsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_funding_calculator_conditions, parent, attachToParent)
    }
}
