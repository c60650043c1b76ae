/*
 * Binds a layout whose root view is itself the WebView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class SimpleWebViewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * The cast throws ClassCastException if the root of simple_web_view is not a WebView.
     */
    val webView = root as WebView

    /**
     * Inflates with no parent and without attaching, so the caller places the returned root
     * itself.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SimpleWebViewBinding = DataBindingUtil.inflate(inflater, R.layout.simple_web_view, null, false)
    }
}
