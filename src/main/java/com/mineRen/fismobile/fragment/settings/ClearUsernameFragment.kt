/*
 * Settings screen with one remove button that clears the saved credentials and then goes to the
 * settings screen. It shares the AppSettingsViewModel stored on the app_settings_graph back stack
 * entry, which is resolved lazily on the first click. The binding is a local in onViewCreated, so
 * no field keeps a view reference.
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
import databinding.FragmentClearUsernameBinding
import com.mineRen.fismobile.util.navigate
import androidx.navigation.fragment.findNavController

class ClearUsernameFragment : Fragment(R.layout.fragment_clear_username) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private class ViewModelFactory(private val fragment: Fragment, private val navGraph: () -> Any) :
        () -> AppSettingsViewModel {
        override fun invoke(): AppSettingsViewModel =
            fragment.getViewModel<AppSettingsViewModel>(ownerProducer = { navGraph() as ViewModelStoreOwner })
    }

    private class NavGraphProvider(private val fragment: ClearUsernameFragment) : () -> Any {
        override fun invoke(): Any = fragment.findNavController().getBackStackEntry(R.id.app_settings_graph)
    }

    /**
     * First access happens on the first click, so the graph's back stack entry must still exist at
     * that moment.
     */
    private val viewModel by lazy { ViewModelFactory(this, NavGraphProvider(this)).invoke() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentClearUsernameBinding.bind(view)
        binding.removeButton.setOnClickListener {
            // They clicked the remove button.
            viewModel.clearCredentialsWithUserConsent()
            binding.removeButton.navigate(R.id.settings_fragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
