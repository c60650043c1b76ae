/*
 * Birth-date step of the add-dependent flow. It only supplies the base fragment with a profile
 * view model shared through the graph's back-stack entry, so values entered here remain available
 * to the later steps.
 */
package com.mineRen.fismobile.fragment.profile

import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependent.DependentBirthDateBaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.ProfileBaseViewModel

class AddDependentBirthDateFragment : DependentBirthDateBaseFragment() {

    // Scoped to the add-dependent navigation graph
    val birthDateViewModel: ProfileBaseViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.add_dependent_graph) }
    )

    override fun profileViewModel() = birthDateViewModel

}
