package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding
import com.mineRen.fismobile.repository.model.profile.AccountType
import com.mineRen.fismobile.view.AccountTypeSelector
import com.mineRen.fismobile.view.RequiredField
import form.HsaContributionsFormView
import viewmodel.HsaContributionsFormViewModel

/**
 * Stands in for the generated binding of layout fragment_hsa_contributions_account_form: shows the custodian
 * (tap: [form]'s picker), binds the confirmation fields and the account type, shows the field errors, and
 * submits through [form].
 */
class FragmentHsaContributionsAccountFormBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val custodianContainer: RequiredField = ViewCompat.requireViewById(root, R.id.custodian_container)
    val holderNameContainer: View = ViewCompat.requireViewById(root, R.id.holder_name_container)
    val routingNumberContainer: View = ViewCompat.requireViewById(root, R.id.routing_number_container)
    val accountNumberContainer: View = ViewCompat.requireViewById(root, R.id.account_number_container)
    val accountNicknameContainer: View = ViewCompat.requireViewById(root, R.id.account_nickname_container)
    val scrollView: ScrollView = ViewCompat.requireViewById(root, R.id.scroll_view)
    val holderNameField: EditText = ViewCompat.requireViewById(root, R.id.holder_name_field)
    val routingNumberField: EditText = ViewCompat.requireViewById(root, R.id.routing_number_field)
    val accountNumberField: EditText = ViewCompat.requireViewById(root, R.id.account_number_field)
    val accountNicknameField: EditText = ViewCompat.requireViewById(root, R.id.account_nickname_field)
    val submitButton: Button = ViewCompat.requireViewById(root, R.id.submit_button)
    private val custodianName: TextView = ViewCompat.requireViewById(root, R.id.custodian_name)
    private val confirmRoutingNumberField: EditText = ViewCompat.requireViewById(root, R.id.confirm_routing_number_field)
    private val confirmAccountNumberField: EditText = ViewCompat.requireViewById(root, R.id.confirm_account_number_field)
    private val accountTypeSelector: AccountTypeSelector = ViewCompat.requireViewById(root, R.id.account_type_selector)

    private val changed = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = executeBindings()
    }

    var form: HsaContributionsFormView? = null
        set(value) {
            field = value
            custodianName.setOnClickListener { value?.showCustodianPicker() }
            submitButton.setOnClickListener { value?.submitForm() }
        }

    var formModel: HsaContributionsFormViewModel? = null
        set(value) {
            field = value
            val state = value?.formState ?: return
            listOf(state.custodians, state.selectedCustodian).forEach { it.addOnPropertyChangedCallback(changed) }
            state.confirmRoutingNumber.bind(confirmRoutingNumberField)
            state.confirmAccountNumber.bind(confirmAccountNumberField)
            state.holderName.showErrorIn(holderNameField)
            state.routingNumber.showErrorIn(routingNumberField)
            state.confirmRoutingNumber.showErrorIn(confirmRoutingNumberField)
            state.accountNumber.showErrorIn(accountNumberField)
            state.confirmAccountNumber.showErrorIn(confirmAccountNumberField)
            state.accountNickname.showErrorIn(accountNicknameField)
            val context = root.context
            accountTypeSelector.setValue(listOf(AccountType.CHECKING, AccountType.SAVINGS).map {
                context.getString(if (it == AccountType.CHECKING) R.string.label_account_type_checking else R.string.label_account_type_savings) to it
            })
            state.accountType.get()?.let(accountTypeSelector::select)
            accountTypeSelector.setOnSelectedListener { state.accountType.set(it) }
            // An existing account can be saved once something in it changed.
            val edited = object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    submitButton.isEnabled = true
                }
            }
            listOf(state.holderName, state.routingNumber, state.confirmRoutingNumber, state.accountType, state.selectedCustodian)
                .forEach { it.addOnPropertyChangedCallback(edited) }
            executeBindings()
        }

    override fun executeBindings() {
        val state = formModel?.formState ?: return
        custodianContainer.visibility = if (state.custodians.get().isNullOrEmpty()) View.GONE else View.VISIBLE
        custodianName.text = state.selectedCustodian.get()?.displayHeader
        if (state.selectedCustodian.get() != null) custodianContainer.setErrorVisible(false)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHsaContributionsAccountFormBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_hsa_contributions_account_form, parent, attachToParent)
    }
}
