package com.mineRen.fismobile.fragment.fundingCalculator

import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependentbase.BirthDateBaseFragment
import dependentmodel.BirthDateViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Every screen of this flow reads the same BirthDateViewModel from one graph entry, so values set
 * here reach the accounts step. getBackStackEntry throws if that graph is not on the back stack.
 */
class FundingCalculatorAddDependentBirthDateFragment : BirthDateBaseFragment() {

    // Shared through the back stack entry of the add dependent navigation graph.
    private val birthDateViewModel: BirthDateViewModel by sharedViewModel(owner = {
        findNavController().getBackStackEntry(R.id.funding_calc_add_dependent_graph)
    })

    /**
     * Allows a [BirthDateBaseFragment] to retrieve a reference to the [BirthDateViewModel] used by
     * its subclass by providing the viewModel to that subclass.
     *
     * @return the [BirthDateViewModel] used by the subclass.
     */
    override fun getViewModel() = birthDateViewModel

}
