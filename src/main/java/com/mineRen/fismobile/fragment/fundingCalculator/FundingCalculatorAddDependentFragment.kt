package com.mineRen.fismobile.fragment.fundingCalculator

import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependentbase.DependentBaseFragment
import dependentmodel.BirthDateViewModel
import extensions.requireHostActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Its view model is the same BirthDateViewModel instance the birth date and accounts fragments
 * use, since all three read it from one graph entry.
 */
class FundingCalculatorAddDependentFragment : DependentBaseFragment() {

    // Shared through the back stack entry of the add dependent navigation graph.
    private val addDependentViewModel: BirthDateViewModel by sharedViewModel(owner = {
        findNavController().getBackStackEntry(R.id.funding_calc_add_dependent_graph)
    })

    /**
     * Allows a [DependentBaseFragment] to navigate to the Accounts Fragment for its subclass.
     */
    override fun navigateToAddDependentAccounts() {
        requireHostActivity().navigate(R.id.action_add_dependent_accounts_fragment)
    }

    /**
     * Allows a [DependentBaseFragment] to retrieve a reference to the [BirthDateViewModel] used by
     * its subclass by providing the viewModel to that subclass.
     *
     * @return the [BirthDateViewModel] used by the subclass.
     */
    override fun getViewModel() = addDependentViewModel

}
