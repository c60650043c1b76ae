/*
 * Binds one collapsible FAQ entry: assigning item sets the toggle text to its question and shows
 * the answer web view only while collapsed is false.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.fragment.faq.FaqFragment

class FaqItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val toggleView: TextView = ViewCompat.requireViewById(root, R.id.toggle_view)
    val infoWebView: WebView = ViewCompat.requireViewById(root, R.id.info_web_view)

    var item: FaqFragment.CollapsibleFaqItem? = null
        set(value) {
            field = value
            toggleView.text = value?.faqItem?.question
            // A null item or a null collapsed flag counts as collapsed, so the web view is GONE
            // and takes no space.
            infoWebView.visibility = if (value?.collapsed == false) View.VISIBLE else View.GONE
        }
}
