/*
 * Holds the recycler view and empty-state view of forms_documents, found once by id; inflate
 * builds the binding through DataBindingUtil and attaches it to parent only when attachToParent is
 * true.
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

class FormsDocumentsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.recycler_view)
    /**
     * Typed as plain View, so callers can only change generic properties such as visibility.
     */
    val emptyText: View = ViewCompat.requireViewById(root, R.id.empty_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FormsDocumentsBinding =
            DataBindingUtil.inflate(inflater, R.layout.forms_documents, parent, attachToParent)
    }
}
