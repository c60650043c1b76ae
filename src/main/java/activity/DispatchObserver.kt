// The event observer of the tax form screen (7: the layout's save starts the update).
package activity

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.taxFormDelivery.TaxFormDeliveryFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.TaxFormViewModel

/**
 * Acts on an emission only when id is 7; any other id does nothing.
 */
class DispatchObserver(private val id: Int, private val fragment: TaxFormDeliveryFragment) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        if (id == 7) {
            // The view model is scoped to the tax_form_graph back stack entry, so it is shared
            // with that graph's other screens. getBackStackEntry throws if the graph is not on the
            // back stack.
            fragment.getViewModel<TaxFormViewModel>(ownerProducer = {
                fragment.findNavController().getBackStackEntry(R.id.tax_form_graph)
            }).updateDeliveryType()
        }
    }
}
