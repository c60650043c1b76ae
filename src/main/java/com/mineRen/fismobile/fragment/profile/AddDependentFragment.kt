/*
 * Entry step of the add-dependent flow. It supplies a graph-scoped profile view model and moves on
 * to the accounts step. The lazy lookup fails if this fragment is not hosted inside
 * add_dependent_graph.
 */
package com.mineRen.fismobile.fragment.profile

import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependent.DependentBaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.navController
import viewmodel.ProfileBaseViewModel

class AddDependentFragment : DependentBaseFragment() {

    // Scoped to the add-dependent navigation graph
    val dependentViewModel: ProfileBaseViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.add_dependent_graph) }
    )

    override fun navigateToAccounts() {
        // Navigating by action id throws if that action is not reachable from the current
        // destination.
        navController().navigate(R.id.action_add_dependent_accounts_fragment)
    }

    override fun profileViewModel() = dependentViewModel
}
