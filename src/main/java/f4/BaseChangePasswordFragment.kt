package f4

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.view.TitledLinearLayout
import errors.isAccountLocked
import errors.isVerificationExpired
import extensions.setVisible
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.bindTwoWay

/**
 * Stands in for the lost base of the change-password screen reached after the challenge or the one-time
 * code: takes the new password twice, sends it and hands the outcome to the screen's hooks.
 */
abstract class BaseChangePasswordFragment : Fragment(R.layout.fragment_settings_change_password) {

    abstract fun isLoginFlow(): Boolean

    abstract fun navigateHome()

    abstract fun navigateToSettings()

    abstract fun onAccountLocked()

    abstract fun restartFlow()

    abstract fun setupTitle(binding: TitledLinearLayout?)

    private val viewModel by sharedViewModel<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle(view.findViewById(R.id.titled_layout))
        bindTwoWay(viewModel.newPassword, view.findViewById<EditText>(R.id.new_password_input))
        bindTwoWay(viewModel.confirmPassword, view.findViewById<EditText>(R.id.confirm_password_input))
        val errorText = view.findViewById<TextView>(R.id.error_text)!!

        viewModel.changePasswordResult.observe(
            viewLifecycleOwner,
            onSuccess = {
                viewModel.newPassword.set("")
                viewModel.confirmPassword.set("")
                if (isLoginFlow()) navigateHome() else navigateToSettings()
            },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { e ->
                when {
                    isAccountLocked(e) -> onAccountLocked()
                    // The check passed before this screen is no longer valid: it must be done again
                    isVerificationExpired(e) -> restartFlow()
                    else -> baseActivity.handleError(e)
                }
            }
        )

        view.findViewById<View>(R.id.submit_button)!!.setOnClickListener {
            val matches = viewModel.newPassword.get() == viewModel.confirmPassword.get()
            errorText.setText(R.string.settings_passwords_do_not_match)
            errorText.setVisible(!matches)
            if (matches) viewModel.changePassword()
        }
    }
}
