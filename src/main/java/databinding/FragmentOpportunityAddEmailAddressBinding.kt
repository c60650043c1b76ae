/*
 * Binds the add-email step. Assigning viewModel ties its email to emailInput in both directions
 * through bindTwoWay. The error text, submit and skip views are left for the caller to drive.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.SkipButton
import com.mineRen.fismobile.view.TitledLinearLayout
import opportunities.OpportunityViewModel
import util.bindTwoWay

class FragmentOpportunityAddEmailAddressBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val titledLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.titled_layout)
    val emailInput: EditText = ViewCompat.requireViewById(root, R.id.email_input)
    /**
     * Typed as a plain View, so without a cast callers can only change view-level properties such
     * as visibility.
     */
    val errorText: View = ViewCompat.requireViewById(root, R.id.error_text)
    val submitButton: Button = ViewCompat.requireViewById(root, R.id.submit_button)
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)

    var viewModel: OpportunityViewModel? = null
        set(value) {
            field = value
            // A null model skips binding and leaves any earlier binding in place. Each non-null
            // assignment calls bindTwoWay again with the new model's email.
            value?.let { bindTwoWay(it.email, emailInput) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOpportunityAddEmailAddressBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_opportunity_add_email_address, parent, attachToParent)
    }
}
