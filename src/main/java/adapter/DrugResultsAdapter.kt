/*
 * Shows one text row per drug price. Callers change the public items list themselves and then call
 * refresh, which redraws every row.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.repository.model.drugs.DrugPricing
import formatting.Formatters
import shared.SharedViewModel

class DrugResultsAdapter(sharedViewModel: SharedViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<DrugPricing>()

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    /**
     * A row is the pharmacy name, two spaces, then the price in Formatters.currencyFormat.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].let { "${it.pharmacyName}  ${it.price?.let { p -> Formatters.currencyFormat.format(p) }}" }
    }
}
