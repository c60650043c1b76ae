/*
 * Gives typed access to the reimbursement-method selector: a titled header, a selectable grid of
 * methods, submit and skip buttons, and a card hint view. Each is resolved with requireViewById,
 * so construction throws if the layout lacks one of them. Nothing here reacts to a selection; the
 * grid, buttons and hint are wired by the caller.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.view.SkipButton
import com.mineRen.fismobile.view.TitledLinearLayout

/** Stands in for the generated binding of layout fragment_reimbursement_method_selector. */
class FragmentReimbursementMethodSelectorBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val titleLayout: TitledLinearLayout = requireViewById(root, R.id.title_layout)
    val skipButton: SkipButton = requireViewById(root, R.id.skip_button)
    val submitButton: Button = requireViewById(root, R.id.submit_button)
    val gridView: GridSelectableView = requireViewById(root, R.id.grid_view)
    /**
     * Plain View with no behaviour attached here; its visibility or content is set by whoever
     * handles grid selections.
     */
    val cardHintView: View = requireViewById(root, R.id.card_hint_view)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentReimbursementMethodSelectorBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_reimbursement_method_selector, parent, attachToParent)
    }
}
