/*
 * Account deletion screen. Its button only navigates up, while the fragment observes
 * deleteAccountRequest on the AppSettingsViewModel shared through the app_settings_graph back
 * stack entry. Each request state is passed to the host activity: loading shows the spinner,
 * finish and success hide it, success also calls onAccountDeleted, and errors go to showError with
 * a null second argument.
 */
package com.mineRen.fismobile.fragment.settings

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import viewmodel.AppSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import databinding.FragmentClearCredentialsBinding
import com.mineRen.fismobile.util.baseActivity
import extensions.navigateUp
import androidx.navigation.fragment.findNavController

class DeleteAccountFragment : Fragment(R.layout.fragment_clear_credentials) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    private class ViewModelFactory(
        private val fragment: Fragment,
        private val navGraph: () -> Any
    ) : () -> AppSettingsViewModel {
        override fun invoke(): AppSettingsViewModel =
            fragment.getViewModel<AppSettingsViewModel>(ownerProducer = { navGraph() as ViewModelStoreOwner })
    }

    private class NavGraphProvider(private val fragment: DeleteAccountFragment) : () -> Any {
        override fun invoke(): Any = fragment.findNavController().getBackStackEntry(R.id.app_settings_graph)
    }

    private val viewModel by lazy { ViewModelFactory(this, NavGraphProvider(this)).invoke() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // databinding
        val binding = FragmentClearCredentialsBinding.bind(view)
        // The button only leaves the screen; nothing in this fragment starts the deletion request.
        binding.button.setOnClickListener { navigateUp() }

        // view model
        viewModel.deleteAccountRequest.observe(
            viewLifecycleOwner,
            onSuccess = {
                baseActivity.hideSpinner()
                baseActivity.onAccountDeleted()
            },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { baseActivity.showError(it, null) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
