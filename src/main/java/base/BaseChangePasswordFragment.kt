/*
 * Sends a new password through the LoginViewModel shared with the activity, and subclasses decide
 * where each outcome leads. On success the field is cleared, and the login flow goes home while
 * settings returns to settings. A locked account calls onAccountLocked, expired verification calls
 * restartFlow, and any other error shows the standard error dialog.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.view.TitledLinearLayout
import errors.isAccountLocked
import errors.isVerificationExpired
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.bindTwoWay

/** The change-password base of the signed-in flow. */
abstract class BaseChangePasswordFragment : Fragment(R.layout.fragment_settings_change_password) {

    abstract fun isLoginFlow(): Boolean

    abstract fun navigateHome()

    abstract fun navigateToSettings()

    abstract fun onAccountLocked()

    abstract fun restartFlow()

    abstract fun setupTitle(titleLayout: TitledLinearLayout?)

    private val viewModel by sharedViewModel<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupTitle gets null if the layout has no titled_layout.
        setupTitle(view.findViewById(R.id.titled_layout))
        // The input and viewModel.newPassword are kept in sync both ways.
        bindTwoWay(viewModel.newPassword, view.findViewById(R.id.new_password_input))

        viewModel.changePasswordResult.observe(
            viewLifecycleOwner,
            onSuccess = {
                viewModel.newPassword.set("")
                if (isLoginFlow()) navigateHome() else navigateToSettings()
            },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { e ->
                when {
                    // The locked check comes first, so an error that is both locked and expired
                    // goes to onAccountLocked.
                    isAccountLocked(e) -> onAccountLocked()
                    isVerificationExpired(e) -> restartFlow()
                    else -> baseActivity.handleError(e)
                }
            }
        )
        // Submit sends the value held in viewModel.newPassword, which the binding keeps equal to
        // the input.
        view.findViewById<View>(R.id.submit_button)!!.setOnClickListener { viewModel.changePassword() }
    }
}
