/*
 * Binds the HSA contributions account form to a form view and a form view model. Assigning form
 * routes the custodian-name tap to the custodian picker and Submit to submitForm. Assigning
 * formModel binds the confirm fields, gives each text field its error display, fills the
 * account-type selector, and registers one property callback on six observables; that callback may
 * enable Submit and then reruns executeBindings. executeBindings shows the custodian row only when
 * custodians exist, shows the selected custodian's header, and clears the custodian error once one
 * is selected.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.view.AccountTypeSelector
import com.mineRen.fismobile.view.RequiredField
import extensions.labelRes
import form.HsaContributionsFormView
import viewmodel.HsaContributionsFormViewModel

/** Stands in for the generated binding of layout fragment_hsa_contributions_account_form. */
class FragmentHsaContributionsAccountFormBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * The error display of this RequiredField is cleared by executeBindings once a custodian is
     * selected.
     */
    val custodianContainer: RequiredField = requireViewById(root, R.id.custodian_container)
    val holderNameContainer: View = requireViewById(root, R.id.holder_name_container)
    val routingNumberContainer: View = requireViewById(root, R.id.routing_number_container)
    val accountNumberContainer: View = requireViewById(root, R.id.account_number_container)
    val accountNicknameContainer: View = requireViewById(root, R.id.account_nickname_container)
    val scrollView: ScrollView = requireViewById(root, R.id.scroll_view)
    val holderNameField: EditText = requireViewById(root, R.id.holder_name_field)
    val routingNumberField: EditText = requireViewById(root, R.id.routing_number_field)
    val accountNumberField: EditText = requireViewById(root, R.id.account_number_field)
    val accountNicknameField: EditText = requireViewById(root, R.id.account_nickname_field)
    val submitButton: Button = requireViewById(root, R.id.submit_button)
    /**
     * These views are private because only the setters and executeBindings below work with them.
     */
    private val custodianName: TextView = requireViewById(root, R.id.custodian_name)
    private val confirmRoutingField: EditText = requireViewById(root, R.id.confirm_routing_number_field)
    private val confirmAccountField: EditText = requireViewById(root, R.id.confirm_account_number_field)
    private val typeSelector: AccountTypeSelector = requireViewById(root, R.id.account_type_selector)

    var form: HsaContributionsFormView? = null
        set(value) {
            field = value
            // Both listeners capture value rather than reading the field. After a null assignment
            // they stay installed but do nothing when tapped.
            custodianName.setOnClickListener { value?.showCustodianPicker() }
            submitButton.setOnClickListener { value?.submitForm() }
        }

    var formModel: HsaContributionsFormViewModel? = null
        set(value) {
            field = value
            // A null model, or one without formState, returns here and leaves the views untouched.
            val state = value?.formState ?: return
            // Only the two confirm fields are connected with bind here. The other text fields get
            // only error display in the next step.
            state.confirmRoutingNumber.bind(confirmRoutingField)
            state.confirmAccountNumber.bind(confirmAccountField)
            // Pairs each form field with its EditText so that showErrorIn shows that field's error
            // on the matching input. The confirm fields take part in both steps.
            listOf(state.holderName to holderNameField, state.routingNumber to routingNumberField, state.confirmRoutingNumber to confirmRoutingField,
                state.accountNumber to accountNumberField, state.confirmAccountNumber to confirmAccountField,
                state.accountNickname to accountNicknameField).forEach { (f, e) -> f.showErrorIn(e) }
            // Offers checking and then savings, each as a (label, type) pair whose label comes
            // from the type's labelRes string.
            typeSelector.setValue(listOf(AccountType.CHECKING, AccountType.SAVINGS).map { root.context.getString(it.labelRes()) to it })
            // Preselects the stored type if there is one; a null type leaves nothing selected.
            state.accountType.get()?.let(typeSelector::select)
            // A selection writes back into state.accountType. That observable is watched below, so
            // picking a type enables Submit.
            typeSelector.setOnSelectedListener { state.accountType.set(it) }
            val changed = object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // A change the user makes enables Submit; loading the custodians (and the account's own) does not.
                    val custodianKept = state.selectedCustodian.get()?.productPartnerId == value.existingAccount?.productPartnerId
                    // Example: when editing an account with partner 7, a change to custodians or a
                    // selection of partner 7 leaves Submit as it was. Selecting partner 9, or
                    // typing into holderName, enables it. This callback only ever enables Submit
                    // and never disables it.
                    if (sender !== state.custodians && (sender !== state.selectedCustodian || !custodianKept)) submitButton.isEnabled = true
                    // Each observed change refreshes the custodian views, including changes that
                    // leave Submit alone.
                    executeBindings()
                }
            }
            // accountNumber, confirmAccountNumber and accountNickname are not in this list, so
            // editing only those fields does not enable Submit through this callback.
            listOf(state.custodians, state.selectedCustodian, state.holderName, state.routingNumber, state.confirmRoutingNumber, state.accountType)
                .forEach { it.addOnPropertyChangedCallback(changed) }
            // Runs once right away so that the custodian views match the current state before any
            // change arrives.
            executeBindings()
        }

    /**
     * Recomputes the custodian views from the current state on each call. With no model or no
     * formState it does nothing.
     */
    override fun executeBindings() {
        val state = formModel?.formState ?: return
        // GONE when custodians is null or empty, VISIBLE as soon as it holds at least one entry.
        custodianContainer.visibility = if (state.custodians.get().isNullOrEmpty()) View.GONE else View.VISIBLE
        custodianName.text = state.selectedCustodian.get()?.displayHeader
        // Only clears the error. A null selection leaves whatever error state the container
        // already had.
        if (state.selectedCustodian.get() != null) custodianContainer.setErrorVisible(false)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHsaContributionsAccountFormBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_hsa_contributions_account_form, parent, attachToParent)
    }
}
