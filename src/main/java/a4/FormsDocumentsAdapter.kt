package a4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.zenrador.fismobile.repository.model.resources.FormsCatagory
import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import w6.DocumentsViewModel

/** The documents list: each category's name, then its documents; a tap on a document opens it. */
class FormsDocumentsAdapter(private val context: Context, private val viewModel: DocumentsViewModel) :
    RecyclerView.Adapter<FormsDocumentsAdapter.RowHolder>() {

    var categories: List<FormsCatagory> = emptyList()
        set(value) {
            field = value
            rows = value.flatMap { category -> listOf<Any>(category) + category.documents }
        }

    private var rows: List<Any> = emptyList()

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemViewType(position: Int) = if (rows[position] is FormsCatagory) CATEGORY else DOCUMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(
        LayoutInflater.from(context).inflate(
            if (viewType == CATEGORY) R.layout.forms_documents_category_item else R.layout.forms_documents_item,
            parent, false
        ) as TextView
    )

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val row = rows[position]) {
            is FormsCatagory -> holder.text.text = row.categoryName ?: context.getString(R.string.forms_documents_other)
            is FormsDocuments -> {
                holder.text.text = row.documentName ?: row.documentId
                holder.text.setOnClickListener { viewModel.openDocument(row) }
            }
        }
    }

    override fun getItemCount() = rows.size

    private companion object {
        const val CATEGORY = 0
        const val DOCUMENT = 1
    }
}
