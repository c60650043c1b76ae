/*
 * Binds a remembered-user row: the username text and the indicator that marks it as selected, both
 * required at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

// Stands in for the generated binding class.
class ViewRememberedUserBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * This is View.requireViewById, available from API 28, where the other bindings use the
     * ViewCompat form; it throws when the id is missing.
     */
    val usernameText: TextView = root.requireViewById(R.id.username_text)
    val selectedIndicator: View = root.requireViewById(R.id.selected_indicator)

    /**
     * Inflates view_remembered_user, attached to parent only when asked.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewRememberedUserBinding =
            DataBindingUtil.inflate(inflater, R.layout.view_remembered_user, parent, attachToParent)
    }
}
