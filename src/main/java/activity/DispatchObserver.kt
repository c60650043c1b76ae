package activity

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.taxFormDelivery.TaxFormDeliveryFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.TaxFormViewModel

/** Dispatches the tax form screen's events: 7 the save of the layout, which starts the delivery type update. */
class DispatchObserver(private val id: Int, private val fragment: TaxFormDeliveryFragment) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        if (id == 7) {
            // The same graph-scoped view model the screen uses.
            fragment.getViewModel<TaxFormViewModel>(ownerProducer = {
                fragment.findNavController().getBackStackEntry(R.id.tax_form_graph)
            }).updateDeliveryType()
        }
    }
}
