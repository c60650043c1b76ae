/*
 * Binds the login screen's root, toolbar, title text and menu button, looking each one up once at
 * construction; requireViewById throws if an id is missing from the root's hierarchy.
 */
package databinding

import android.view.View
import android.widget.TextView
import android.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

// Stands in for the generated binding class.
class ActivityLoginBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val rootLayout: View = root.requireViewById(R.id.root_layout)
    val loginToolbar: Toolbar = root.requireViewById(R.id.login_toolbar)
    val toolbarTitleTextView: TextView = root.requireViewById(R.id.toolbar_title_text_view)
    val menuButton: View = root.requireViewById(R.id.menu_button)
}
