/*
 * Holds three text inputs that the form binds to and sends them with the account number in one
 * validation request. The server's message, which may be null, reaches accountValidationClicked.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.account.AccountValidationRequest
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder

/** Confirms a bank account with the server's two test transactions; the server answers with a message. */
class AccountValidationViewModel(private val accountNumber: String?, private val profiles: ProfileRepository) : ViewModel() {
    class ValidationForm {
        val depositAmountTextInput = ObservableField("")
        val withdrawalAmountTextInput = ObservableField("")
        val nameOnAccountTextInput = ObservableField("")
    }

    val form = ValidationForm()
    val accountValidationClicked = ResultHolder<String?>()
    val isValidationConfirmed = ResultHolder<Boolean?>()

    fun validate() = accountValidationClicked.launch(viewModelScope) {
        with(form) {
            // The inputs are read when the coroutine runs, and empty inputs are sent as empty
            // strings.
            profiles.api.validateExternalAccount(AccountValidationRequest(accountNumber, depositAmountTextInput.get(),
                withdrawalAmountTextInput.get(), nameOnAccountTextInput.get())).message
        }
    }
}
