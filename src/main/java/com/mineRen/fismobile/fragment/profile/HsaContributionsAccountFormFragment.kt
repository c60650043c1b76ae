/*
 * Shows an editable form for one external bank account and sends it to the backend as either a
 * create or an update. onCreateView inflates the binding and hands it this fragment as the form
 * handler and the form view model as its model. onViewCreated subscribes to the load, create and
 * update results and binds the text fields to the form state. submitForm validates the form,
 * builds an ExternalBankAccountInfo and launches the create or update flow. The binding is only
 * non-null between onCreateView and onDestroyView, so every use of it is null-safe.
 */
package com.mineRen.fismobile.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.account.ExternalBankAccountInfo
import com.mineRen.fismobile.repository.model.profile.AccountType
import util.FormField
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import databinding.FragmentHsaContributionsAccountFormBinding
import form.CustodianSelectionObserver
import navigation.HsaContributionsArgs
import navigation.HsaContributionsFormArgs
import form.HsaContributionsFormView
import injection.getViewModel
import injection.parametersOf
import com.mineRen.fismobile.util.Logger
import picker.CustodianPickerFragment
import viewmodel.CreateExternalAccountFlow
import viewmodel.DeleteExternalAccountFlow
import viewmodel.HsaAccountFormViewModel
import viewmodel.HsaContributionsFormViewModel
import viewmodel.UpdateExternalAccountFlow
import kotlin.math.max
import kotlin.math.roundToInt

class HsaContributionsAccountFormFragment : Fragment(), HsaContributionsFormView {
    /**
     * Navigation arguments of this fragment.
     */
    private val viewModelDelegate = navArgs<HsaContributionsFormArgs>()

    /**
     * Fragment's binding. Valid only between [onCreateView] and [onDestroyView].
     */
    private var binding: FragmentHsaContributionsAccountFormBinding? = null

    /**
     * View model corresponding to a parent activity.
     */
    private val externalBankViewModel: HsaAccountFormViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoped to the activity, so any fragment asking with the same owner gets this same
        // instance. Being lazy, it is first created when the update success handler runs.
        getViewModel<HsaAccountFormViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    /**
     * Fragment's view model class.
     */
    private val formViewModel: HsaContributionsFormViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The navigation arguments become constructor parameters of the view model. A null account
        // marks a new account, which onViewCreated also relies on.
        getViewModel(HsaContributionsFormViewModel::class, null) {
            parametersOf(
                viewModelDelegate.value.account,
                viewModelDelegate.value.accounts
            )
        }
    }

    /**
     * Shows custodian picker if custodian form entry is allowed.
     */
    override fun showCustodianPicker() {
        // When custodian selection is not allowed, the picker never opens.
        if (!formViewModel.formState.canSelectCustodian.get()) {
            return
        }
        // A null custodian list becomes empty, so the picker then opens with no choices.
        val accounts = formViewModel.formState.custodians.get().orEmpty()
        // The picker receives (flexAccountId, displayHeader) pairs and the current selection, or
        // null if none is chosen.
        val dialog = CustodianPickerFragment.newInstance(
            this,
            R.string.hsa_contribution_account_choose_hsa_custodian,
            accounts.map { Pair(it.flexAccountId, it.displayHeader) },
            formViewModel.formState.selectedCustodian.get()
                ?.let { Pair(it.flexAccountId, it.displayHeader) }

        )
        // Tied to the view lifecycle so the observer stops when the view is destroyed. The
        // observer gets the same list so it can map the picked id back to a custodian.
        dialog.selectedId.observe(viewLifecycleOwner, CustodianSelectionObserver(accounts, this))
    }

    /**
     * Validates the form and submits it, or scrolls to the first invalid field.
     */
    override fun submitForm() {
        // Invalid containers are collected in check order: custodian, holder name, routing number,
        // account number, nickname. The first one becomes the scroll target.
        val invalidViews = mutableListOf<View>()
        val formState = formViewModel.formState
        val currentBinding = binding

        val custodianContainer = currentBinding?.custodianContainer
        // The custodian counts as missing only when its container is visible, marked required and
        // nothing is selected.
        if (custodianContainer != null && custodianContainer.visibility == View.VISIBLE && custodianContainer.isRequired && formState.selectedCustodian.get() == null) {
            custodianContainer.setErrorVisible(true)
            invalidViews.add(custodianContainer)
        }
        // validate() makes the field show its error. The container is recorded only if the binding
        // still exists.
        if (!formState.holderName.isValid()) {
            formState.holderName.validate()
            currentBinding?.holderNameContainer?.let { invalidViews.add(it) }
        }
        if (!formState.routingNumber.isValid()) {
            formState.routingNumber.validate()
            currentBinding?.routingNumberContainer?.let { invalidViews.add(it) }
        }
        if (!formState.accountNumber.isValid()) {
            formState.accountNumber.validate()
            currentBinding?.accountNumberContainer?.let { invalidViews.add(it) }
        }
        if (!formState.accountNickname.isValid()) {
            formState.accountNickname.validate()
            currentBinding?.accountNicknameContainer?.let { invalidViews.add(it) }
        }
        // The list can also be empty when the binding is null. The check below therefore
        // re-verifies every field, and adds the two confirm fields and a selected custodian. If
        // that check fails, nothing is launched and nothing scrolls.
        if (invalidViews.isEmpty()) {
            formViewModel.apply {
                if (listOf(
                        formState.holderName,
                        formState.routingNumber,
                        formState.accountNumber,
                        formState.accountNickname,
                        formState.confirmAccountNumber,
                        formState.confirmRoutingNumber
                    ).all { it.isValid() }
                    && formState.selectedCustodian.get() != null
                ) {
                    // A missing account type falls back to AccountType.NONE. Status, key and
                    // confirm date come from the existing account and are null for a new one.
                    val info = ExternalBankAccountInfo(
                        existingAccount?.status,
                        (formState.accountType.get() ?: AccountType.NONE).value,
                        existingAccount?.key,
                        formState.accountNumber.value(),
                        formState.accountNickname.value(),
                        formState.holderName.value(),
                        formState.routingNumber.value(),
                        formState.selectedCustodian.get()!!.productPartnerId,
                        existingAccount?.confirmDate,
                        session().currentUser().tpaId
                    )
                    // With no existing account the create flow runs, otherwise the update flow.
                    // Both are launched in the view model's scope, so they survive this view.
                    if (existingAccount == null) {
                        createAccountAction.launch(viewModelScope, CreateExternalAccountFlow(this, info))
                    } else {
                        updateAccountAction.launch(viewModelScope, UpdateExternalAccountFlow(this, info))
                    }
                }
            }
        } else {
            currentBinding?.scrollView?.let { scrollView ->
                val yPos = invalidViews.first().y.roundToInt()
                val yOff = invalidViews.first().height / 2
                val desired = max(0, yPos + yOff - scrollView.height / 2)
                scrollView.smoothScrollTo(0, desired)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout calls back into this fragment through form, and reads state through
        // formModel.
        val newBinding = FragmentHsaContributionsAccountFormBinding.inflate(inflater, container, false).apply {
            form = this@HsaContributionsAccountFormFragment
            formModel = formViewModel
        }
        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every request shows the activity spinner while it loads. Errors are both shown to the
        // user and logged.
        formViewModel.loadAccountsState.onBackendResponse(
            viewLifecycleOwner,
            onLoadingStartCallback = baseActivity::showSpinner,
            onLoadingEndCallback = baseActivity::hideSpinner,
            onError = {
                baseActivity.showError(it, null)
                Logger.error(this, "Error loading accounts: $it")
            })
        // A successful create returns to the profile graph.
        formViewModel.createAccountAction.onBackendResponse(
            viewLifecycleOwner,
            onSuccess = {
                navigate(R.id.profile_graph, null, ProfileNavOptions)
            },
            onLoadingStartCallback = baseActivity::showSpinner,
            onLoadingEndCallback = baseActivity::hideSpinner,
            onError = {
                baseActivity.showError(it, null)
                Logger.error(this, "Error creating external bank account: $it")
            })
        // A successful update first launches the delete flow on the activity-scoped view model. It
        // then opens the details screen only when the update returned a non-null result.
        formViewModel.updateAccountAction.onBackendResponse(
            viewLifecycleOwner,
            onSuccess = {
                externalBankViewModel.deleteAccountAction.launch(
                    externalBankViewModel.viewModelScope,
                    DeleteExternalAccountFlow(externalBankViewModel)
                )
                if (it != null) {
                    navigate(
                        R.id.hsa_contributions_account_details_fragment,
                        HsaContributionsArgs(it).toBundle(),
                        DetailsNavOptions
                    )
                }
            },
            onLoadingStartCallback = baseActivity::showSpinner,
            onLoadingEndCallback = baseActivity::hideSpinner,
            onError = {
                baseActivity.showError(it, null)
                Logger.error(this, "Error updating external bank account: $it")
            })
        // Each call connects a form-state field to its input view. The binding is set here because
        // onCreateView has already run.
        FormField.bind(formViewModel.formState.holderName, binding?.holderNameField)
        FormField.bind(formViewModel.formState.routingNumber, binding?.routingNumberField)
        FormField.bind(formViewModel.formState.accountNumber, binding?.accountNumberField)
        FormField.bind(formViewModel.formState.accountNickname, binding?.accountNicknameField)
        // When editing an existing account, the submit button, account number and nickname inputs
        // start disabled.
        val isNewAccount = viewModelDelegate.value.account == null
        binding?.submitButton?.isEnabled = isNewAccount
        binding?.accountNumberField?.isEnabled = isNewAccount
        binding?.accountNicknameField?.isEnabled = isNewAccount
    }

    override fun onDestroyView() {
        // The binding is cleared before super so the fragment stops referencing the destroyed view
        // hierarchy.
        binding = null
        super.onDestroyView()
    }
}
