package com.mineRen.fismobile.fragment.fundingCalculator

import androidx.navigation.fragment.findNavController
import calculatormodel.CalculatorViewModel
import com.mineRen.fismobile.R
import dependentbase.BaseAccountsFragment
import dependentmodel.AccountsViewModel
import dependentmodel.BirthDateViewModel
import dialog.ConfirmationDialog
import extensions.requireBaseActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FundingCalculatorAddDependentAccountsFragment : BaseAccountsFragment() {

    // View models are shared through the back stack entries of their navigation graphs.
    private val dependentAccountsViewModel: AccountsViewModel by sharedViewModel(owner = {
        findNavController().getBackStackEntry(R.id.funding_calc_add_dependent_graph)
    })

    /**
     * Scoped to the outer calculator graph, so it outlives the add dependent graph and keeps the
     * added IDs after this flow is popped.
     */
    private val fundingCalculatorViewModel: CalculatorViewModel by sharedViewModel(owner = {
        findNavController().getBackStackEntry(R.id.funding_calculator_graph)
    })

    private val birthDateViewModel: BirthDateViewModel by sharedViewModel(owner = {
        findNavController().getBackStackEntry(R.id.funding_calc_add_dependent_graph)
    })

    /**
     * Allows a [BaseAccountsFragment] to retrieve a reference to the [AccountsViewModel] its subclass
     * needs to be effective.
     *
     * @return the [AccountsViewModel].
     */
    override fun getAccountsViewModel() = dependentAccountsViewModel

    /**
     * Allows a [BaseAccountsFragment] to retrieve a reference to the [BirthDateViewModel]
     * its subclass needs to be effective.
     *
     * @return the [BirthDateViewModel].
     */
    override fun getCalculatorViewModel() = birthDateViewModel

    override fun onDependentAdded(dependentId: String?) {
        // A null id adds nothing, and nothing is recorded while addedDependentIds is null.
        dependentId?.let { fundingCalculatorViewModel.addedDependentIds?.add(it) }
        requireBaseActivity().showDialog(
            ConfirmationDialog.create(
                getString(R.string.add_dependent_was_added_successfully_message),
                null,
                Array(1){ getString(R.string.ok) },
                false,
                false
            ) { _ ->
                fundingCalculatorViewModel.addDependentBlockComplete()
                // A non-inclusive pop returns to the calculator fragment and drops the add
                // dependent entries, which clears the view models scoped to them.
                findNavController().popBackStack(R.id.funding_calculator_fragment, false)
            },
            true
        )
    }

}
