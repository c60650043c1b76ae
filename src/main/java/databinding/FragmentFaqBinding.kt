/*
 * Looks up the FAQ list, contact text and empty-state view when the binding is built, and exposes
 * them as fields. requireViewById throws if the inflated layout lacks one of these ids, so a
 * renamed or removed view fails here at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class FragmentFaqBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val faqList: RecyclerView = ViewCompat.requireViewById(root, R.id.faq_list)
    val contactText: TextView = ViewCompat.requireViewById(root, R.id.contact_text)
    val emptyState: View = ViewCompat.requireViewById(root, R.id.empty_state)

    companion object {
        // Inflates fragment_faq through DataBindingUtil; attachToParent decides whether the new
        // root joins parent.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFaqBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_faq, parent, attachToParent)
    }
}
