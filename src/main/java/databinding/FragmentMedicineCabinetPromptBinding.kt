/*
 * Exposes the prompt screen's selectable grid and skip button, resolved from a root the caller has
 * already inflated, since this binding has no inflate helper.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.view.SkipButton

class FragmentMedicineCabinetPromptBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val gridView: GridSelectableView = ViewCompat.requireViewById(root, R.id.grid_view)
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)
}
