package signup

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.repository.model.signup.RegistrationAnswer
import com.mineRen.fismobile.repository.model.signup.RegistrationRequest
import com.mineRen.fismobile.repository.model.signup.RegistrationUserInfo
import com.mineRen.fismobile.repository.model.user.Question
import com.mineRen.fismobile.viewmodel.ResultHolder

class FormValue {
    val value = ObservableField<String>("")
    fun value(): String = value.get().orEmpty()
    fun displayValue(): CharSequence = value()
}

class RegistrationForm {
    val userName = FormValue()
    val email = FormValue()
    val firstName = FormValue()
    val lastName = FormValue()
}

class SignUpFlowViewModel(private val api: LoginApi) : ViewModel() {
    val form = RegistrationForm()
    val answers = List(4) { ObservableField<RegistrationAnswer?>() }
    val regUserInfo = ResultHolder<RegistrationUserInfo?>()
    val updateUserResult = ResultHolder<Unit>()
    val submitUserResult = ResultHolder<Unit>()
    fun loadUserInfoCoroutine(): suspend () -> RegistrationUserInfo? = { api.registrationUserInfo(form.userName.value()) }

    fun submit() {
        val request = RegistrationRequest(form.userName.value(), form.email.value(), form.firstName.value(),
            form.lastName.value(), answers.mapNotNull { it.get() })
        submitUserResult.launch(viewModelScope) { api.submitRegistration(request) }
    }
}

class RegistrationViewModel(userName: String, api: LoginApi) : ViewModel() {
    val questions: LiveData<List<Question>?> = liveData { emit(runCatching { api.securityQuestions(userName) }.getOrNull()) }
}
