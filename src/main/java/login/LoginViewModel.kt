/*
 * Holds the sign-in form as bindable fields and runs each login API call into a ResultHolder that
 * the screens observe. Every successful password or biometric login goes through keepSession,
 * which puts the access token on the shared session and keeps the biometric token. The challenge
 * flow needs loadChallenge before answerChallenge, because answers are paired with the loaded
 * questions by position.
 */
package login

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.api.session.SessionRepository
import com.mineRen.fismobile.repository.model.user.AnalyzeRequest
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestState
import com.mineRen.fismobile.repository.model.user.BiometricLoginRequest
import com.mineRen.fismobile.repository.model.user.ChallengeAnswer
import com.mineRen.fismobile.repository.model.user.ChallengeAnswersRequest
import com.mineRen.fismobile.repository.model.user.ChangePasswordRequest
import com.mineRen.fismobile.repository.model.user.LoginData
import com.mineRen.fismobile.repository.model.user.LoginEvent
import com.mineRen.fismobile.repository.model.user.LoginRequest
import com.mineRen.fismobile.repository.model.user.Question
import com.mineRen.fismobile.viewmodel.ResultHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import storage.AppPreferences

class LoginViewModel : ViewModel(), KoinComponent {
    enum class LoginType { BIOMETRIC_LOGIN, RESET_QUESTIONS_RESET_PASSWORD, CREDENTIALS_LOGIN, PASSWORD_RECOVERY }
    enum class VerificationType { CHALLENGE, TWO_FA }
    enum class RecoveryType { PASSWORD_RECOVERY }
    enum class Step { CHALLENGE, TWO_FA }

    private val api: LoginApi by inject()
    val sessionRepository: SessionRepository by inject()
    val userId = ObservableField<String>()
    /**
     * This is the same field as userId, so setting either changes both.
     */
    val username: ObservableField<String> get() = userId
    val password = ObservableField<String>()
    val rememberUserId = ObservableBoolean()
    val rsaData = ObservableField<String>()
    val errorMessage = ObservableField<CharSequence?>("")
    var attemptCount = 0
    var biometricEnabled = false
    var loginType = LoginType.CREDENTIALS_LOGIN
    var recoveryType = RecoveryType.PASSWORD_RECOVERY
    /**
     * Renames the property setter on the JVM so it does not clash with setStep(Step), which would
     * have the same signature.
     */
    @set:JvmName("assignStep")
    var step = Step.CHALLENGE
    fun setStep(step: Step) {
        this.step = step
    }
    private var verification = VerificationType.TWO_FA
    fun setVerificationType(verificationType: VerificationType) {
        verification = verificationType
    }
    var biometricToken: String? = null
    /**
     * Built anew from the current fields on each read; an unset userId becomes an empty string.
     */
    val loginData: LoginData get() = LoginData(userId.get().orEmpty(), rememberUserId.get())
    /**
     * Null while the user id is empty or unset; a blank id such as a single space still counts as
     * given.
     */
    val loginInfo: LoginData? get() = loginData.takeIf { it.userId.isNotEmpty() }
    /**
     * Pops up to and including two_fa_login_graph, so pressing back after this navigation does not
     * return to the two-factor screens.
     */
    val loginNavOptions = ObservableField(NavOptions.Builder().setPopUpTo(R.id.two_fa_login_graph, true).build())
    val analyzeRequest = ResultHolder<AnalyzeRequestState?>()
    val loginResult = ResultHolder<LoginEvent?>()
    val signInResult = ResultHolder<LoginEvent>()
    val challengeQuestions = ResultHolder<List<Question>>()
    val challengeResult = ResultHolder<Unit>()
    /**
     * There are two answer slots, and answerChallenge reads slot i for question i, so it handles
     * at most two questions.
     */
    val challengeAnswers = List(2) { ObservableField<String>("") }
    val newPassword = ObservableField<String>("")
    val changePasswordResult = ResultHolder<Unit>()

    init {
        val session = sessionRepository.userSession
        // Device data is loaded only when the session has none, so a value set earlier is kept.
        session.rsa = session.rsa ?: AppPreferences.deviceData()
        rsaData.set(session.rsa)
        rememberUserId.set(AppPreferences.userPrefs.getBoolean("SAVE_USER", false))
    }

    suspend fun analyzeUser(): AnalyzeRequestState = api.analyzeUser(AnalyzeRequest(userId.get().orEmpty().trim()))

    private suspend fun login(userName: String, password: String): LoginEvent =
        api.login(LoginRequest(userName, password)).also(::keepSession)

    /**
     * Failed events leave the stored access token and biometricToken as they were.
     */
    private fun keepSession(event: LoginEvent) {
        if (event.isSuccess) {
            sessionRepository.userSession.accessToken = event.accessToken
            biometricToken = event.biometricToken
        }
    }

    /**
     * The fields are read when the returned function runs, not when it is created.
     */
    fun loginCoroutine(): suspend () -> LoginEvent? = { login(userId.get().orEmpty(), password.get().orEmpty()) }

    fun signIn(userId: String) {
        this.userId.set(userId)
        // Read before launch so the request carries the password as it was at the call.
        val typed = password.get().orEmpty()
        signInResult.launch(viewModelScope) { login(userId, typed) }
    }

    fun biometricSignIn(userId: String, token: String) {
        this.userId.set(userId)
        signInResult.launch(viewModelScope) { api.biometricLogin(BiometricLoginRequest(userId, token)).also(::keepSession) }
    }

    fun loadChallenge() {
        challengeAnswers.forEach { it.set("") }
        challengeQuestions.launch(viewModelScope) { api.challengeQuestions(userId.get()) }
    }

    fun answerChallenge() {
        val answers = challengeQuestions.value.orEmpty()
            .mapIndexed { i, q -> ChallengeAnswer(q.questionId, challengeAnswers[i].get().orEmpty().trim()) }
        // The answers' access token goes onto the session only while userId is set; when userId is
        // null the token is dropped.
        challengeResult.launch(viewModelScope) {
            // Signed in (no user ID), the change goes on the session; the answers' token is for the sign-in recovery.
            api.answerChallenge(ChallengeAnswersRequest(userId.get(), answers)).accessToken
                ?.takeIf { userId.get() != null }?.let { sessionRepository.userSession.accessToken = it }
            // Makes the block's value Unit, since the let chain yields Unit? and the holder
            // expects Unit.
            Unit
        }
    }

    fun changePassword() {
        val request = ChangePasswordRequest(username.get().orEmpty(), newPassword.get().orEmpty())
        changePasswordResult.launch(viewModelScope) { api.changePassword(request) }
    }
}
