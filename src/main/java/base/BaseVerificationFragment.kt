/*
 * Adapts the code-entry screen: the code type comes from the view model's verificationState,
 * success goes to the withdrawal-account edit, and cancelling clears the code before popping back.
 */
package base

import androidx.navigation.fragment.findNavController
import basefragment.BaseFragment
import verification.VerificationType

abstract class BaseVerificationFragment : BaseFragment() {
    abstract fun navigateToEditWithdrawalAccount()

    open fun navigateToSelectDelivery() {
        findNavController().popBackStack()
    }

    override fun codeType(): VerificationType? = viewModel.verificationState.selectedType
    override fun onVerificationSucceeded() = navigateToEditWithdrawalAccount()
    override fun onCancelVerification() {
        super.onCancelVerification()
        navigateToSelectDelivery()
    }
}
