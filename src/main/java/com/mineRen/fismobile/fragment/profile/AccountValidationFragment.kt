/*
 * Binds three form inputs (deposit amount, withdrawal amount, name on account) from a view model
 * built with the navigation argument's account number, then reports each validation result in a
 * dialog. Two observed results feed the same dialogs: a server message after the validation click,
 * and a boolean confirmation. While a request runs, the hosting activity shows and hides its
 * spinner, and it also handles API errors, which are logged here as well. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.mineRen.fismobile.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import navigation.AccountValidationArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import databinding.FragmentAccountValidationBinding
import dialog.AlertDialogFragment
import com.mineRen.fismobile.logging.logError
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.TextInput
import com.mineRen.fismobile.util.baseActivity
import util.popBackStack
import viewmodel.AccountValidationViewModel

class AccountValidationFragment : Fragment() {

    val navArgs: AccountValidationArgs by navArgs()
    /**
     * Created lazily on first access, which happens in onCreateView, so the navigation arguments
     * must carry the account number by then.
     */
    val viewModel: AccountValidationViewModel by viewModel {
        parametersOf(navArgs.accountNumber)
    }

    /**
     * Nullable so onDestroyView can drop the views while the fragment itself lives on.
     */
    var binding: FragmentAccountValidationBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountValidationBinding.inflate(inflater, container, false).apply {
            // Hands the view model to the layout so its data-binding expressions can read form
            // state.
            viewModel = this@AccountValidationFragment.viewModel
        }
        // Assigned on the line above, so it is non-null at this point.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TextInput.bind(viewModel.form.depositAmountTextInput, binding?.depositAmountTextInputLayout)
        TextInput.bind(viewModel.form.withdrawalAmountTextInput, binding?.withdrawalAmountTextInputLayout)
        TextInput.bind(viewModel.form.nameOnAccountTextInput, binding?.nameOnAccountTextInputLayout)

        // Success is chosen only when the message contains that exact sentence. Any other text
        // goes to the failure dialog, and so does null, because null?.contains gives null and null
        // == true is false.
        viewModel.accountValidationClicked.observe(
            viewLifecycleOwner,
            { message ->
                if (message?.contains("Validation was successful. Now your direct deposit bank account is active.") == true) {
                    showSuccessDialog(this)
                } else {
                    showFailureDialog(message)
                }
            },
            showSpinner = baseActivity::showSpinner,
            hideSpinner = baseActivity::hideSpinner,
            handleError = { exception: ApiException ->
                baseActivity.handleError(exception, null)
                logError(this, "Error in validation: $exception")
            }
        )

        // A null value counts as false and opens the failure dialog with no message, so it gets
        // the generic failed text and leaves the screen.
        viewModel.isValidationConfirmed.observe(
            viewLifecycleOwner,
            { success ->
                if (success == true)
                    showSuccessDialog(this)
                else
                    showFailureDialog(null)
            },
            showSpinner = baseActivity::showSpinner,
            hideSpinner = baseActivity::hideSpinner,
            handleError = { exception: ApiException ->
                baseActivity.handleError(exception, null)
                logError(this, "Error in validation: $exception")
            }
        )
    }

    /**
     * The message decides both the text and the exit. Text containing "Validation was
     * unsuccessful" keeps the user on the form to try again. A null message or any other text
     * shows the failed message and pops back.
     */
    fun showFailureDialog(message: String?) {
        val unsuccessfulValidation =
            message?.contains("Validation was unsuccessful") == true
        baseActivity.showAlertDialog(
            getString(R.string.profile_account_validation_failure),
            getString(
                if (unsuccessfulValidation) R.string.profile_account_validation_unsuccessful_message
                else R.string.profile_account_validation_failed_message
            )
        ) { _ ->
            // Only a failed request leaves the screen; a retry launch pops one more entry
            if (!unsuccessfulValidation) {
                popBackStack()
                if (navArgs.retry) {
                    popBackStack()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Uses apply so getString and baseActivity resolve against the given fragment, and it
         * returns that fragment. Pressing OK pops one back-stack entry.
         */
        fun showSuccessDialog(fragment: AccountValidationFragment) =
            fragment.apply {
                baseActivity.showDialog(
                    AlertDialogFragment.newInstance(
                        getString(R.string.profile_account_validation_success_message),
                        getString(R.string.profile_account_validation_success),
                        arrayOf(getString(android.R.string.ok)),
                        false,
                        false
                    ) { popBackStack() },
                    true
                )
            }
    }

    override fun onDestroyView() {
        // Cleared before super so no reference to the destroyed views outlives the view lifecycle.
        binding = null
        super.onDestroyView()
    }
}
