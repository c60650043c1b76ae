/*
 * Final step of the add-dependent flow. It gives the shared base fragment a profile view model and
 * an accounts view model, both shared across the flow's screens. Once a dependent is saved, it
 * shows a success toolbar and then an alert that cannot be cancelled. Confirming the alert leaves
 * the whole flow.
 */
package com.mineRen.fismobile.fragment.profile

import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependent.DependentAccountsBaseFragment
import extensions.showAlertDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import toolbar.ToolbarState
import toolbar.showSuccessToolbar
import com.mineRen.fismobile.util.baseActivity
import viewmodel.AddDependentAccountViewModel
import viewmodel.ProfileBaseViewModel

class AddDependentAccountsFragment : DependentAccountsBaseFragment() {

    // Both view models are scoped to the add-dependent navigation graph
    val tagViewModel: ProfileBaseViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.add_dependent_graph) }
    )
    val accountViewModel: AddDependentAccountViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.add_dependent_graph) }
    )

    override fun accountsViewModel() = accountViewModel

    override fun profileViewModel() = tagViewModel

    override fun onDependentSaved(alertDialogMessage: String) {
        // Looked up before the dialog opens, so the click action reuses this controller.
        val navController = findNavController()
        baseActivity.toolbarAnimator.showSuccessToolbar(ToolbarState.DEPENDENT_SAVED)
        // popBackStack(profile_fragment, false) removes every destination above the profile screen
        // but keeps the profile screen, which leaves all add-dependent steps at once.
        showAlertDialog(
            title = null,
            message = R.string.add_dependent_dependent_saved_message,
            resourcesIds = intArrayOf(R.string.ok),
            cancellable = false,
            action = { navController.popBackStack(R.id.profile_fragment, false) }
        )
    }
}
