/*
 * Looks up the web view and close button once, at construction; requireViewById throws if either
 * id is absent from the root's hierarchy.
 */
package databinding

import android.view.View
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class ActivityWebViewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val webView: WebView = ViewCompat.requireViewById(root, R.id.web_view)
    val closeButton: View = ViewCompat.requireViewById(root, R.id.close_button)
}
