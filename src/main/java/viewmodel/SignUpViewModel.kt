/*
 * Drives sign-up: an employee search, then contact verification by a one-time code, then user
 * creation. SignUpState and SignUpUser hold the observable inputs and their validation rules, and
 * the view model reads them only when each request starts. Each step runs through its own
 * ResultHolder, except user creation, which StartableRequest holds back until start is called. The
 * MFA token from the first code request is kept and reused for later sends, for verification and
 * for user creation until restartMfa clears it.
 */
package viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.signup.CreateUserRequest
import com.mineRen.fismobile.repository.model.signup.EmployeeSearchRequest
import com.mineRen.fismobile.repository.model.signup.EmployeeSearchResponse
import com.mineRen.fismobile.repository.model.user.MfaRequest
import com.mineRen.fismobile.repository.model.user.SendCodeRequest
import com.mineRen.fismobile.repository.model.user.VerifyCodeRequest
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import verification.VerificationType

enum class ContactStep { NONE }

enum class SearchMode { PRIMARY, MODIFIED }

data class EmployeeSearchResult(val response: EmployeeSearchResponse?, val searchMode: SearchMode?)

/**
 * The rule runs on the trimmed text, with null treated as empty; the default rule accepts
 * anything, empty text included.
 */
class SignUpInput(private val rule: (String) -> Boolean = { true }) {
    val text = ObservableField<String?>()
    fun isValid(): Boolean = rule(text.get().orEmpty().trim())
}

class ResendTimer {
    val seconds = ObservableInt()
    fun setSeconds(value: Int) = seconds.set(value)
}

class ContactState {
    var primaryStep = ContactStep.NONE
    var secondaryStep = ContactStep.NONE
    val email = ObservableField<String?>()
    val verificationCode = ObservableField<String?>()
    val phoneNumber = ObservableField<String?>()
    val contactSelection = ObservableField<List<String>>(emptyList())
    val resendTimer = ResendTimer()
    var maskedEmail = ""
    var maskedPhone = ""
    val isSmsOnly = ObservableBoolean()
    val isEditable = ObservableBoolean()
}

class SignUpState {
    private fun digits(text: String) = text.filter(Char::isDigit)
    /**
     * Letters and digits only, at least one: "AB12" passes, while "AB-12" and "" fail.
     */
    val employerIdInput = SignUpInput { it.isNotEmpty() && it.all(Char::isLetterOrDigit) }
    val employeeIdInput = SignUpInput { it.isNotEmpty() && it.all(Char::isLetterOrDigit) }
    /**
     * Counts only the digits, so "(555) 123-4567" has ten and passes, while nine or eleven digits
     * fail.
     */
    val phoneInput = SignUpInput { digits(it).length == 10 }
    /**
     * At least four digits after the other characters are dropped, so "12-34" passes.
     */
    val accountInput = SignUpInput { digits(it).length >= 4 }
    val employerId = SignUpInput()
    val employeeId = SignUpInput()
    val mfaCode = SignUpInput()
    val birthDate = SignUpInput()
    val employerIdQuery = SignUpInput()
    val employeeIdQuery = SignUpInput()
    val lastName = SignUpInput()
    val isSearching = ObservableBoolean()
    val isRegistered = ObservableBoolean()
    val selectedEmployer = ObservableField<String?>()
    val contactType = ObservableField<List<VerificationType>>(emptyList())
    val contactState = ContactState()
    /**
     * Clears only the verified ids, the MFA code, the contact types and the contact details. The
     * search inputs, lastName, birthDate, the flags, selectedEmployer, the resend timer and the
     * editable and SMS flags keep their values.
     */
    fun reset() {
        listOf(employerId, employeeId, mfaCode).forEach { it.text.set(null) }
        contactType.set(emptyList())
        contactState.apply {
            primaryStep = ContactStep.NONE
            secondaryStep = ContactStep.NONE
            email.set(null)
            verificationCode.set(null)
            phoneNumber.set(null)
            contactSelection.set(emptyList())
            maskedEmail = ""
            maskedPhone = ""
        }
    }
}

/**
 * Nothing runs at construction; start launches block in scope through a private holder, and
 * observe hands the callbacks to that same holder.
 */
class StartableRequest<T>(private val scope: CoroutineScope, private val block: suspend () -> T) {
    private val holder = ResultHolder<T>()
    fun start() = holder.launch(scope, block)
    fun observe(
        lifecycleOwner: LifecycleOwner, onSuccess: (T) -> Unit = {}, onLoading: () -> Unit = {},
        onFinish: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = holder.observe(lifecycleOwner, onSuccess, onLoading, onFinish, onError)
}

class SignUpUser {
    val username = ObservableField<String>("")
    val password = ObservableField<String>("")
    val securityQuestion = ObservableField<String>("")
    val securityAnswer = ObservableField<String>("")
    /**
     * The username must be at least four characters after trimming and the password at least eight
     * without trimming, and both security fields must be non-blank.
     */
    fun isValid(): Boolean = username.get().orEmpty().trim().length >= 4 && password.get().orEmpty().length >= 8 &&
        !securityQuestion.get().isNullOrBlank() && !securityAnswer.get().isNullOrBlank()
}

class SignUpViewModel : ViewModel(), KoinComponent {
    private val api: LoginApi by inject()
    val state = SignUpState()
    val user = SignUpUser()
    /**
     * Chooses which inputs searchEmployee sends.
     */
    var searchMode = SearchMode.PRIMARY
    /**
     * Set by the first code request and reused by later sends, by verifyContactCode and by
     * createUserJob; only restartMfa resets it.
     */
    private var mfaToken: String? = null
    val employeeSearch = ResultHolder<EmployeeSearchResult?>()
    val contactCheck = ResultHolder<Boolean>()
    /**
     * The lambda reads the fields and mfaToken when start is called, not when the view model is
     * built.
     */
    val createUserJob = StartableRequest(viewModelScope) {
        api.createUser(
            CreateUserRequest(
                state.employerId.text.get(), state.employeeId.text.get(), user.username.get()?.trim(),
                user.password.get(), user.securityQuestion.get(), user.securityAnswer.get(), mfaToken
            )
        )
    }

    fun searchEmployee() {
        // The mode is captured first, so the result reports the mode actually searched even if
        // searchMode changes while the request runs.
        val mode = searchMode
        // MODIFIED sends the query ids, last name and birth date with no phone or account; PRIMARY
        // sends the ids, phone and account with no last name or birth date.
        val request = if (mode == SearchMode.MODIFIED) {
            EmployeeSearchRequest(state.employerIdQuery.text.get(), state.employeeIdQuery.text.get(), null, null,
                state.lastName.text.get(), state.birthDate.text.get(), mode)
        } else {
            EmployeeSearchRequest(state.employerIdInput.text.get(), state.employeeIdInput.text.get(),
                state.phoneInput.text.get(), state.accountInput.text.get(), null, null, mode)
        }
        employeeSearch.launch(viewModelScope) { EmployeeSearchResult(api.searchEmployee(request), mode) }
    }

    fun sendContactCode(type: VerificationType) {
        val request = MfaRequest(employeeId = state.employeeId.text.get(), employerId = state.employerId.text.get())
        contactCheck.launch(viewModelScope) {
            // Only the first send asks for a token; a null token from the server is stored as an
            // empty string and reused.
            val token = mfaToken ?: api.requestMfa(request).token.orEmpty()
            mfaToken = token
            api.sendCode(SendCodeRequest(token, type))
            // False marks a sent code and true a verified one, since both results share the
            // contactCheck holder.
            false
        }
    }

    fun verifyContactCode() {
        // The code is read and trimmed before the launch, so edits made while the request runs are
        // not sent.
        val code = state.mfaCode.text.get().orEmpty().trim()
        contactCheck.launch(viewModelScope) {
            api.verifyCode(VerifyCodeRequest(mfaToken.orEmpty(), code))
            true
        }
    }

    fun restartMfa(entry: NavBackStackEntry) {
        // With the token cleared, the next sendContactCode requests a fresh one.
        mfaToken = null
        employeeSearch.start()
    }
}
