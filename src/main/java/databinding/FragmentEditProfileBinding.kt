/*
 * Exposes the edit profile screen's address, phone, email and shipping entries plus the save and
 * direct deposit views, and keeps the reimbursement method label in step with the view model's
 * form. setViewModel swaps one shared callback from the old form to the new one and refreshes.
 * Each later property change on form reruns executeBindings, which sets the label from the resId
 * of the form's reimbursementMethod.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.view.ArrowRow
import reimbursement.resId
import viewmodel.EditProfileViewModel

/** Stands in for the generated binding of layout fragment_edit_profile. */
class FragmentEditProfileBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val stateSpinner: Spinner = requireViewById(root, R.id.state_spinner)
    val shippingStateSpinner: Spinner = requireViewById(root, R.id.shipping_state_spinner)
    val phoneEditText: EditText = requireViewById(root, R.id.phone_edit_text)
    val workPhoneEditText: EditText = requireViewById(root, R.id.work_phone_edit_text)
    val mobilePhoneEditText: EditText = requireViewById(root, R.id.mobile_phone_edit_text)
    val emailEditText: EditText = requireViewById(root, R.id.email_edit_text)
    val addressEditText: EditText = requireViewById(root, R.id.address_edit_text)
    val cityEditText: EditText = requireViewById(root, R.id.city_edit_text)
    val zipEditText: EditText = requireViewById(root, R.id.zip_edit_text)
    val shippingAddressEditText: EditText = requireViewById(root, R.id.shipping_address_edit_text)
    val shippingAddress2EditText: EditText = requireViewById(root, R.id.shipping_address2_edit_text)
    val shippingCityEditText: EditText = requireViewById(root, R.id.shipping_city_edit_text)
    val shippingZipEditText: EditText = requireViewById(root, R.id.shipping_zip_edit_text)
    val saveButton: View = requireViewById(root, R.id.save_button)
    val directDepositContainer: ArrowRow = requireViewById(root, R.id.direct_deposit_container)
    val directDepositSection: View = requireViewById(root, R.id.direct_deposit_section)
    private val reimbursementMethodText: TextView = requireViewById(root, R.id.reimbursement_method_text)

    /**
     * Set only through setViewModel, which also moves the form callback.
     */
    private var viewModel: EditProfileViewModel? = null

    /**
     * Kept as one instance so the setter removes exactly the callback it added.
     */
    private val formChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = executeBindings()
    }

    fun setViewModel(viewModel: EditProfileViewModel?) {
        // this.viewModel reaches the old model, since the parameter shadows the field.
        this.viewModel?.form?.removeOnPropertyChangedCallback(formChanged)
        this.viewModel = viewModel
        // The callback listens to form as a whole, so a change to any property it notifies
        // refreshes the label.
        viewModel?.form?.addOnPropertyChangedCallback(formChanged)
        executeBindings()
    }

    override fun executeBindings() {
        // With no view model or form the label keeps whatever it showed last.
        val form = viewModel?.form ?: return
        // setText with a resource id, so resId must name an existing string resource or TextView
        // throws Resources.NotFoundException.
        reimbursementMethodText.setText(form.reimbursementMethod.resId)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEditProfileBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_edit_profile, parent, attachToParent)
    }
}
