// Stands in for the generated binding of fragment_request_card_confirm.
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
import com.mineRen.fismobile.view.TitledLinearLayout

/**
 * Exposes the card-request confirmation screen's titled header and its grid of confirm options,
 * both required in the inflated layout.
 */
class FragmentRequestCardConfirmBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val titleLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.title_layout)
    /**
     * The options grid holds no listener here, so reacting to a choice is up to the caller.
     */
    val confirmOptions: GridSelectableView = ViewCompat.requireViewById(root, R.id.confirm_options)

    /**
     * Inflates fragment_request_card_confirm through DataBindingUtil and returns it typed as this
     * binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRequestCardConfirmBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_request_card_confirm, parent, attachToParent)
    }
}
