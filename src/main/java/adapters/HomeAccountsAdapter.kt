// The communications adapter of home: the list the opportunity view model last loaded.
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import messages.CommunicationListener
import opportunities.OpportunityViewModel

/**
 * Shows each communication's subject, and a tap sends that item to the listener. The list changes
 * only through refresh, so call it whenever the view model's communications change.
 */
class HomeAccountsAdapter(
    context: Context,
    private val viewModel: OpportunityViewModel,
    private val listener: CommunicationListener
) : RecyclerView.Adapter<HomeAccountsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val inflater = LayoutInflater.from(context)
    private var items: List<CommunicationItem> = emptyList()

    fun refresh() {
        /**
         * This copies the current value; a null value shows as an empty list.
         */
        items = viewModel.communications.value.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.home_communication_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.subject
        // The listener gets the item captured at bind time.
        holder.text.setOnClickListener { listener.onCommunicationSelected(item) }
    }
}
