package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stands in for the generated binding of layout simple_web_view: one WebView filling the screen. */
class SimpleWebViewBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val webView: WebView = ViewCompat.requireViewById(root, R.id.web_view)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SimpleWebViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SimpleWebViewBinding =
            DataBindingUtil.inflate(inflater, R.layout.simple_web_view, parent, attachToParent)
    }
}
