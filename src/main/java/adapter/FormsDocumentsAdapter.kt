/*
 * Flattens categories and their documents into one list of rows. A category row is a bold title
 * that does nothing on tap, and a document row sends the tap to DocumentsViewModel.openDocument.
 */
package adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrador.fismobile.repository.model.resources.FormsCatagory
import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import viewmodel.DocumentsViewModel

/** Each category's name, then its documents; a tap on a document opens it. */
class FormsDocumentsAdapter(private val context: Context, private val viewModel: DocumentsViewModel) :
    RecyclerView.Adapter<FormsDocumentsAdapter.RowHolder>() {

    var categories: List<FormsCatagory> = emptyList()
        set(value) {
            field = value
            // Each category is followed by its own documents. For example, A with [a1, a2] and B
            // with [] give rows [A, a1, a2, B]. Setting only rebuilds rows; the list is redrawn
            // only after a notify call.
            rows = value.flatMap { listOf<Any>(it) + it.documents }
        }

    private var rows: List<Any> = emptyList()

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The padding values are in pixels.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(TextView(context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val row = rows[position]) {
            is FormsCatagory -> holder.text.apply { text = row.categoryName; setTypeface(null, Typeface.BOLD); setOnClickListener(null) }
            is FormsDocuments -> holder.text.apply {
                text = row.documentName
                setTypeface(null, Typeface.NORMAL)
                setOnClickListener { viewModel.openDocument(row) }
            }
        }
    }

    override fun getItemCount() = rows.size
}
