// Stands in for the generated binding of fragment_statement_delivery (save uploads the chosen type).
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import viewmodel.StatementDeliveryViewModel

/**
 * Wraps the inflated statement-delivery layout; both views are looked up once, when the binding is
 * built.
 */
class FragmentStatementDeliveryBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * requireViewById throws if the layout has no such id, so a layout without the grid or the
     * save button fails at inflation rather than later.
     */
    val gridView: GridSelectableView = ViewCompat.requireViewById(root, R.id.grid_view)
    val saveButton: View = ViewCompat.requireViewById(root, R.id.save_button)

    /**
     * Each assignment rebinds the save button to the value just assigned; a later assignment
     * replaces the listener, and null makes clicks do nothing.
     */
    var viewModel: StatementDeliveryViewModel? = null
        set(value) {
            field = value
            saveButton.setOnClickListener { value?.upload() }
        }

    /**
     * inflate goes through DataBindingUtil, which returns this binding type for the layout named
     * below.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStatementDeliveryBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_statement_delivery, parent, attachToParent)
    }
}
