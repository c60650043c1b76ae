/*
 * Drives the change-password screen. It binds the new password into the LoginViewModel that is
 * shared with the activity, submits it, and routes the result through abstract hooks that
 * subclasses fill in. Success goes to goToUnableToProceed, a locked-out account goes to
 * goToLockedOut, and an expired MFA error goes to restartFlow. Any other error is shown by the
 * activity, with its spinner shown while the request runs.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.view.TitledLinearLayout
import errors.ApiErrorIds
import errors.hasErrorId
import errors.isAccountLockedOut
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.bindTwoWay

abstract class PasswordBaseFragment : Fragment(R.layout.fragment_change_password) {
    val viewModel: LoginViewModel by sharedViewModel()
    abstract val isBackEnabled: Boolean
    abstract fun goToUnableToProceed()
    abstract fun goBack()
    abstract fun goToLockedOut()
    abstract fun restartFlow()
    abstract fun setUpTitle(layout: TitledLinearLayout?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTitle(view.requireViewById(R.id.title_layout))
        bindTwoWay(viewModel.newPassword, view.requireViewById(R.id.new_password_input))
        view.requireViewById<View>(R.id.submit_button).setOnClickListener { viewModel.changePassword() }
        // Back is consumed for as long as the view lives; it navigates only when isBackEnabled is
        // true and otherwise does nothing.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { if (isBackEnabled) goBack() }
        viewModel.changePasswordResult.observe(viewLifecycleOwner, { goToUnableToProceed() }, baseActivity::showSpinner, baseActivity::hideSpinner) { e ->
            when {
                e.isAccountLockedOut() -> goToLockedOut()
                e.hasErrorId(ApiErrorIds.MFA_EXPIRED) -> restartFlow()
                else -> baseActivity.showError(e)
            }
        }
    }
}
