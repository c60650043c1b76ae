/*
 * Shows one HSA contribution bank account, taken from the navigation arguments, and lets the user
 * edit, validate or delete it. The layout gets the account and this fragment as its navigator, so
 * its actions call the navigation methods or confirmDelete. A confirmed delete starts a request in
 * the screen's view model. The outcome comes back through the observer set in onViewCreated, which
 * shows a spinner while it runs, goes back on success, and reports and logs failures.
 */
package com.mineRen.fismobile.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import binding.HsaContributionsAccountDetailsBinding
import dialog.DialogFactory
import com.mineRen.fismobile.util.navigate
import extensions.requireBaseActivity
import com.mineRen.fismobile.logging.logError
import navigation.AccountValidationArgs
import navigation.HsaContributionsArgs
import navigation.HsaContributionsFormArgs
import navigation.HsaContributionsNavigator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.HsaAccountFormViewModel
import viewmodel.HsaContributionsViewModel

class HsaContributionsAccountDetailsFragment : Fragment(), HsaContributionsNavigator {
    private val hsaContributionsViewModel: HsaContributionsViewModel by viewModel()
    /**
     * Scoped to the host activity by Koin, so the success handler updates the same instance that
     * other screens in that activity use.
     */
    private val accountFormViewModel: HsaAccountFormViewModel by sharedViewModel()
    private val args by navArgs<HsaContributionsArgs>()

    override fun navigateToAccountForm() = navigate(
        R.id.hsa_contributions_account_form_fragment,
        HsaContributionsFormArgs(args.account).toBundle()
    )

    override fun navigateToAccountValidation() = navigate(
        R.id.fragment_account_validation,
        AccountValidationArgs(account = args.account).toBundle()
    )

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val dataBinding = HsaContributionsAccountDetailsBinding.inflate(
            inflater, parent, false
        ).apply {
            account = args.account
            // Lets the layout call navigateToAccountForm, navigateToAccountValidation and
            // confirmDelete on this fragment.
            navigator = this@HsaContributionsAccountDetailsFragment
        }

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so results that arrive after this view is destroyed are not
        // delivered to it.
        hsaContributionsViewModel.deleteAccount.observe(
            viewLifecycleOwner,
            { _: Unit ->
                accountFormViewModel.deleteExternalAccount()
                // Runs only after the shared form state has dropped the account, so the previous
                // screen no longer shows it.
                requireBaseActivity().onBackPressed()
            },
            requireBaseActivity()::showSpinner,
            requireBaseActivity()::hideSpinner,
            { e: ApiException ->
                requireBaseActivity().handleError(e)
                logError("Error deleting external bank account: $e")
            }
        )
    }

    /** Show the user a confirmation dialog before deleting their bank account */
    override fun confirmDelete() {
        val dialog = DialogFactory.newInstance(
            null,
            getString(R.string.hsa_contribution_account_delete_prompt),
            arrayOf(
                getString(R.string.cancel),
                getString(R.string.ok)
            ),
            onOptionSelected = { idx: Int ->
                // idx == 1 => "OK"
                if (idx == 1) {
                    // Deletion runs only for the second option; Cancel or dismissing the dialog
                    // sends no request.
                    hsaContributionsViewModel.deleteAccount(args.account.key)
                }
            }
        )

        requireBaseActivity().showDialog(dialog, true)
    }
}
