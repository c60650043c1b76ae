/*
 * Binds the add-mobile-phone step. Assigning viewModel ties its phoneNumber to phoneInput in both
 * directions through bindTwoWay. The header, the three helper texts, and the submit and skip views
 * are only looked up and are driven by the caller.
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
import viewmodel.MobilePhoneViewModel
import util.bindTwoWay

class FragmentOpportunityAddMobilePhoneBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val headerLayout: TitledLinearLayout = ViewCompat.requireViewById(root, R.id.header_layout)
    /**
     * The secondary, tertiary and helper texts are typed as plain View, so setting their text
     * needs a cast.
     */
    val secondaryText: View = ViewCompat.requireViewById(root, R.id.secondary_text)
    val phoneInput: EditText = ViewCompat.requireViewById(root, R.id.phone_input)
    val tertiaryText: View = ViewCompat.requireViewById(root, R.id.tertiary_text)
    val helperText: View = ViewCompat.requireViewById(root, R.id.helper_text)
    val submitButton: Button = ViewCompat.requireViewById(root, R.id.submit_button)
    val skipButton: SkipButton = ViewCompat.requireViewById(root, R.id.skip_button)

    var viewModel: MobilePhoneViewModel? = null
        set(value) {
            field = value
            // A null model binds nothing and leaves an earlier binding in place. Each non-null
            // assignment binds the new model's phoneNumber to the same input.
            value?.let { bindTwoWay(it.phoneNumber, phoneInput) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOpportunityAddMobilePhoneBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_opportunity_add_mobile_phone, parent, attachToParent)
    }
}
