/*
 * Shows vendor conditions as checkboxes whose checked state lives in EditConditionsViewModel. The
 * constructor seeds the view model with the preselected conditions. Each bind reads isSelected,
 * and each toggle calls setSelected with the condition, its new state and the holder's position.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.calculator.VendorCondition
import conditions.EditConditionsViewModel

class ConditionsAdapter(
    private val conditions: List<VendorCondition>,
    selectedConditions: List<VendorCondition>,
    private val viewModel: EditConditionsViewModel
) : RecyclerView.Adapter<ConditionsAdapter.ConditionHolder>() {

    class ConditionHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    init {
        viewModel.initSelection(selectedConditions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConditionHolder(LayoutInflater.from(parent.context).inflate(R.layout.condition_item, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ConditionHolder, position: Int) {
        val condition = conditions[position]
        // The listener is cleared first because a recycled holder still carries the previous
        // condition's listener. Setting isChecked below would otherwise fire setSelected for the
        // wrong condition.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = condition.name
        holder.checkBox.isChecked = viewModel.isSelected(condition)
        // bindingAdapterPosition is read when the box is toggled, not at bind time, so it follows
        // later moves of the row.
        holder.checkBox.setOnCheckedChangeListener { _, checked -> viewModel.setSelected(condition, checked, holder.bindingAdapterPosition) }
    }

    /**
     * The count comes from the fixed conditions list, which this adapter never changes.
     */
    override fun getItemCount() = conditions.size
}
