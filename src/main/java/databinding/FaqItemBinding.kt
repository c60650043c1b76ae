package databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.fragment.faq.FaqFragment

/** Stands in for the generated binding of layout faq_item: the question, and its answer while expanded. */
class FaqItemBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val toggleView: TextView = ViewCompat.requireViewById(root, R.id.toggle_view)
    val infoWebView: WebView = ViewCompat.requireViewById(root, R.id.info_web_view)

    var item: FaqFragment.CollapsibleFaqItem? = null
        set(value) {
            field = value
            executeBindings()
        }

    override fun executeBindings() {
        toggleView.text = item?.faqItem?.question
        toggleView.isSelected = item?.collapsed == false
        infoWebView.visibility = if (item?.collapsed == false) View.VISIBLE else View.GONE
    }
}
