/*
 * Shows the settings list and turns its rows into navigation. onViewCreated decides whether the
 * biometric row appears, builds the adapter and binds two results of accountViewModel, twoFAAction
 * and challengeResponse, to screen changes. Each row click returns to onSettingsActionClick.
 * Change password starts the two-factor lookup there, and the result reaches the handler bound in
 * onViewCreated, which may start 2FA and lead on to the challenge handler. The shared view models
 * carry the recovery type, step, password and employee id to the screens that follow.
 */
package com.mineRen.fismobile.fragment.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.databinding.FragmentSettingsBinding
import com.mineRen.fismobile.databinding.ViewProfileAdapterItemBinding
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import errors.isAccountDisabled
import errors.isAccountLocked
import login.LoginViewModel
import viewmodel.AppSettingsViewModel
import backhandling.BackHandlingFragment as NavigationArgs
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import storage.AppPreferences
import util.BiometricKeyHelper
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import billpay.BillPayViewModel
import viewmodel.HsaAccountFormViewModel

class SettingsFragment : Fragment(R.layout.fragment_settings) {
    /**
     * Koin's sharedViewModel scopes these to the activity, so values set here, such as step and
     * recoveryType, are seen by the screens navigated to next.
     */
    private val settingsViewModel by sharedViewModel<LoginViewModel>()
    private val accountViewModel by sharedViewModel<BillPayViewModel>()
    private val userViewModel by sharedViewModel<HsaAccountFormViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentSettingsBinding.bind(view).apply {

            versionName.text = getString(R.string.version__name, "22.08.02")

            // Biometric login is listed only if the device supports it and the user name is saved
            val isBiometricSupported =
                if (BiometricManager.from(requireActivity()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ) {
                    // Any exception from preparing the cipher counts as unsupported, so the row is
                    // hidden instead of the screen failing.
                    try {
                        BiometricKeyHelper.initCipher()
                        true
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
            // SAVE_USER reads as false when the key was never written, which hides the row.
            val isBiometricAvailable =
                isBiometricSupported && AppPreferences.sharedPreferences.getBoolean("SAVE_USER", false)

            this.recyclerView.adapter =
                SettingsAdapter(this@SettingsFragment, isBiometricAvailable)

            // The handlers are passed in this order: one for the fetched action, one that clears
            // the entered password and goes back, the spinner hider, and one for errors.
            accountViewModel.twoFAAction
                .bind(viewLifecycleOwner, { action ->
                    settingsViewModel.recoveryType = LoginViewModel.RecoveryType.PASSWORD_RECOVERY

                    // recoveryType is set to PASSWORD_RECOVERY before branching, so it applies to
                    // every action, including the blocked and restricted ones.
                    when (action) {
                        TwoFaAction.BLOCK -> {
                            navigate(
                                R.id.unable_proceed_change_password_fragment,
                                bundleOf("MESSAGE_KEY" to getString(R.string.user_account_is_locked_out),
                                    "BACK_BUTTON_ACTION" to NavigationArgs.BackButtonAction.CLOSE_FRAGMENT)
                            )
                        }
                        TwoFaAction.RESTRICT -> navigate(R.id.contact_us_login_fragment)
                        TwoFaAction.NONE -> {
                            settingsViewModel.step = LoginViewModel.Step.CHALLENGE
                            navigate(R.id.settings_challenge_fragment)
                        }
                        else -> {
                            settingsViewModel.step = LoginViewModel.Step.TWO_FA

                            accountViewModel.initiate2Fa(
                                userViewModel.user.employeeId,
                                R.id.settings_change_password_fragment
                            )
                        }
                    }
                }, {
                    settingsViewModel.password.set("")
                    baseActivity.goBack()
                }, baseActivity::hideSpinner,
                    { error ->
                        if (error != null && isAccountDisabled(error)) {
                            // The disabled check runs before the locked check, so an error
                            // matching both opens the screen with no MESSAGE_KEY.
                            navigate(
                                R.id.unable_proceed_change_password_fragment,
                                bundleOf("BACK_BUTTON_ACTION" to NavigationArgs.BackButtonAction.CLOSE_FRAGMENT)
                            )
                        } else if (error != null && isAccountLocked(error)) {
                            navigate(
                                R.id.unable_proceed_change_password_fragment,
                                bundleOf(
                                    "MESSAGE_KEY" to getString(R.string.user_account_is_locked_out),
                                    "BACK_BUTTON_ACTION" to NavigationArgs.BackButtonAction.CLOSE_FRAGMENT
                                )
                            )
                        } else {
                            // A null error and any other error go to the activity's generic
                            // handler.
                            baseActivity.handleError(error)
                        }
                    })

            accountViewModel.challengeResponse
                .bind(viewLifecycleOwner, { challenge ->
                    settingsViewModel.step = LoginViewModel.Step.CHALLENGE

                    // A null challenge leaves the employee id null.
                    accountViewModel.employeeId = challenge?.employeeId

                    // A valid password leads into the 2FA login graph. Otherwise the error screen
                    // opens, and its back button forces a logout instead of only closing.
                    if (accountViewModel.password.isValid()) {
                        navigate(R.id.two_fa_login_graph)
                    } else {
                        navigate(R.id.unable_proceed_change_password_fragment,
                            bundleOf(
                                "MESSAGE_KEY" to getString(R.string.mfa_error_for_registration_and_non_registration_code),
                                "BACK_BUTTON_ACTION" to NavigationArgs.BackButtonAction.FORCE_LOGOUT
                            ))
                    }
                }, {
                    baseActivity.goBack()
                }, baseActivity::hideSpinner,
                    { error ->
                        baseActivity.handleError(error)
                    })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Opens the screen of a settings row; change password first asks which check the change needs. */
    fun onSettingsActionClick(action: SettingsAction) {
        when (action) {
            SettingsAction.BIOMETRIC -> navigate(R.id.clear_biometric_fragment)
            SettingsAction.CLEAR_USERNAME -> navigate(R.id.clear_username_fragment)
            SettingsAction.DELETE_ACC_CREDENTIALS -> {
                // The screen opens first, so it sees the deletion running
                navigate(R.id.delete_account_fragment)
                // The view model is scoped to the app_settings_graph back stack entry, so that
                // graph must be on the back stack, or Navigation throws IllegalArgumentException.
                getViewModel<AppSettingsViewModel>(
                    ownerProducer = { findNavController().getBackStackEntry(R.id.app_settings_graph) }
                ).deleteAccount()
            }
            // The lookup runs in the view model's scope with requestCode set to false. Its outcome
            // arrives through the twoFAAction handler bound in onViewCreated.
            SettingsAction.CHANGE_PASSWORD -> accountViewModel.twoFAAction.launch(accountViewModel.viewModelScope) {
                accountViewModel.fetchTwoFaAction(R.id.settings_change_password_fragment, requestCode = false)
            }
        }
    }


    class SettingsAdapter(private val parentFragment: SettingsFragment, isBiometricAvailable: Boolean) :
        RecyclerView.Adapter<ActionViewHolder>() {
        /**
         * Rows follow the enum declaration order. When biometrics are unavailable, only BIOMETRIC
         * is dropped, so there are three rows and position 0 is CLEAR_USERNAME.
         */
        private val actions =
            if (isBiometricAvailable) SettingsAction.values().toList() else SettingsAction.values().toList()
                .filter { it != SettingsAction.BIOMETRIC }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
            val binding = ViewProfileAdapterItemBinding.inflate(
                LayoutInflater.from(parentFragment.requireContext()), parent, false
            )
            return ActionViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return actions.size
        }

        override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
            actions[position].also { action ->
                holder.binding.apply {
                    title.setText(action.visibleName)
                    // Each bind sets a fresh listener, so a recycled row always reports the action
                    // at its current position.
                    root.setOnClickListener { parentFragment.onSettingsActionClick(action) }
                }
            }
        }

    }

    /**
     * Holds the inflated row binding, so onBindViewHolder can reach the title and root views
     * directly.
     */
    class ActionViewHolder(
        val binding: ViewProfileAdapterItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * visibleName holds a string resource id, which setText resolves when the row is bound.
     */
    enum class SettingsAction(
        val visibleName: Int
    ) {
        BIOMETRIC(R.string.biometric_login_settings),
        CLEAR_USERNAME(R.string.clear_username),
        DELETE_ACC_CREDENTIALS(R.string.delete_account_credentials),
        CHANGE_PASSWORD(R.string.change_password)
    }
}
