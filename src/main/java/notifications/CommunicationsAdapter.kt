/*
 * Lists the communications that CommunicationsViewModel lets through and wires each row back to
 * it. The list is a snapshot that changes only when refresh re-reads visibleItems and redraws
 * every row. Mark-read and delete taps go to the view model, and a row tap opens message_fragment
 * with the item in MessageArgs.
 */
package notifications

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import com.mineRen.fismobile.util.navigate
import component.dependencyContainer
import injection.resolveViewModel
import messages.MessageArgs
import viewmodel.CommunicationsViewModel

/** The notification centre list: open, mark read or delete a communication. */
class CommunicationsAdapter(private val context: Context, private val fragment: Fragment) :
    RecyclerView.Adapter<CommunicationsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A layout missing any of these ids makes !! throw when the holder is created.
         */
        val subjectText: TextView = view.findViewById(R.id.subject_text)!!
        val readButton: View = view.findViewById(R.id.read_button)!!
        val deleteButton: View = view.findViewById(R.id.delete_button)!!
    }

    /**
     * Resolved once, when the adapter is built, through the fragment's dependency container.
     */
    private val viewModel = resolveViewModel(dependencyContainer(fragment), fragment, CommunicationsViewModel::class, null)

    /**
     * Empty until the first refresh, so no rows show before it.
     */
    private var items = listOf<CommunicationItem>()

    fun refresh() {
        items = viewModel.visibleItems()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.communication_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.subjectText.text = item.subject
        holder.subjectText.typeface = if (item.read) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        // Read items show a plain subject and no read button; unread ones show a bold subject and
        // the button.
        holder.readButton.visibility = if (item.read) View.GONE else View.VISIBLE
        holder.readButton.setOnClickListener { viewModel.markRead(item) }
        holder.deleteButton.setOnClickListener { viewModel.deleteMessage(item) }
        holder.itemView.setOnClickListener { fragment.navigate(R.id.message_fragment, MessageArgs(item).toBundle()) }
    }
}
