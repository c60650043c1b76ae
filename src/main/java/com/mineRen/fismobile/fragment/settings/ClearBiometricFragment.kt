/*
 * Settings screen that lets a user turn biometric sign-in on or off. It reads the username from an
 * AppSettingsViewModel owned by the app_settings_graph back stack entry, so it shares that model
 * with other screens in the graph. The switch row is revealed only when a username is present, the
 * manager reports BIOMETRIC_SUCCESS on API 23 or higher, BiometricSupport.verify() does not throw,
 * and the SAVE_USER preference is true. Otherwise the row keeps its layout default. Toggling the
 * switch writes the choice through UserPreferences for the current username.
 */
package com.mineRen.fismobile.fragment.settings

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import viewmodel.AppSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import databinding.FragmentClearBiometricBinding
import extensions.BiometricSupport
import extensions.UserPreferences
import extensions.setVisible
import androidx.navigation.fragment.findNavController

class ClearBiometricFragment : Fragment(R.layout.fragment_clear_biometric) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var binding: FragmentClearBiometricBinding? = null

    /**
     * Resolves the view model with the navigation back stack entry as its owner. The cast expects
     * the provider to return a ViewModelStoreOwner, and the lookup needs a NavController whose
     * back stack holds app_settings_graph.
     */
    private class ViewModelFactory(private val fragment: Fragment, private val navGraph: () -> Any) :
        () -> AppSettingsViewModel {
        override fun invoke(): AppSettingsViewModel =
            fragment.getViewModel<AppSettingsViewModel>(ownerProducer = { navGraph() as ViewModelStoreOwner })
    }

    private class NavGraphProvider(private val fragment: ClearBiometricFragment) : () -> Any {
        override fun invoke(): Any = fragment.findNavController().getBackStackEntry(R.id.app_settings_graph)
    }

    /**
     * lazy defers the lookup to first use in onViewCreated, when the fragment's nav controller can
     * be reached.
     */
    private val viewModel by lazy { ViewModelFactory(this, NavGraphProvider(this)).invoke() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentClearBiometricBinding.bind(view)
        // Only show biometrics if the user has biometrics setup and is saving their username
        val userName = viewModel.userName.value
        val bindingInstance = binding!!
        if (userName != null) {
            val biometricManager = BiometricManager.from(requireActivity())
            // Both conditions must hold before verify() is tried, and any exception it throws
            // turns the result into false instead of ending the screen.
            val canAuthenticateBiometrically =
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ) {
                    // A failing check means biometrics can't be used
                    try {
                        BiometricSupport.verify()
                        true
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }

            if (canAuthenticateBiometrically && UserPreferences.prefs.getBoolean("SAVE_USER", false)) {
                val userSettings = UserPreferences.getSettingsFor(userName, false)

                bindingInstance.useBiometricContainer.setVisible(true)

                // A missing settings record (null) shows the switch as off.
                bindingInstance.useBiometricSwitch.isChecked = userSettings?.useBiometric ?: false
                // The listener reads the username again at toggle time instead of capturing the
                // earlier value, and it skips saving if the name has become null.
                bindingInstance.useBiometricSwitch.setOnCheckedChangeListener { _, isChecked ->
                    // Store the choice for the saved user
                    val currentUser = viewModel.userName.value
                    if (currentUser != null) {
                        UserPreferences.saveUseBiometric(currentUser, isChecked)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Dropped so the binding does not hold the old views after they are destroyed.
        binding = null
        super.onDestroyView()
    }
}
