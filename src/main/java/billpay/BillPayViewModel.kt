/*
 * Holds a verification-code flow built on an MfaSession. It fetches which two-factor action
 * applies, starts the MFA request, sends a code by the chosen channel, and verifies the typed
 * code. The pending destination, the masks, the SMS-only flag and the code text are read from or
 * written to that session, so other holders of it see the same values. Each request reports
 * through a ResultHolder that screens observe.
 */
package billpay

import androidx.annotation.IdRes
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.api.session.SessionRepository
import com.mineRen.fismobile.repository.model.user.MfaRequest
import com.mineRen.fismobile.repository.model.user.MfaResult
import com.mineRen.fismobile.repository.model.user.SendCodeRequest
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import com.mineRen.fismobile.repository.model.user.VerifyCodeRequest
import com.mineRen.fismobile.viewmodel.ResultHolder
import twofa.MfaSession
import verification.VerificationType

class BillPayViewModel(
    private val api: LoginApi, private val sessionRepository: SessionRepository, private val mfa: MfaSession
) : ViewModel() {
    class VerificationData(var verificationType: VerificationType = VerificationType.NONE)
    class VerificationState(var selectedType: VerificationType? = null)

    /**
     * Reads and writes go straight to the MfaSession; this view model keeps no copy.
     */
    var pendingDestinationId: Int?
        get() = mfa.pendingDestinationId
        set(value) {
            mfa.pendingDestinationId = value
        }
    var keepCodeDeliveryInBackStack = false
    val verificationData = VerificationData()
    val verificationState = VerificationState()
    val password: MfaSession get() = mfa
    val maskedEmail: String? get() = mfa.maskedEmail
    val maskedPhone: String? get() = mfa.maskedPhone
    val isSmsOnly: Boolean get() = mfa.isSmsOtpNeeded.get()
    val code: ObservableField<String> get() = mfa.otpCode
    var employeeId: String? = null
    val twoFaActionResult = ResultHolder<TwoFaAction?>()
    val twoFAAction = ResultHolder<TwoFaAction?>()
    val actionHandler = ResultHolder<TwoFaAction?>()
    val challengeResponse = ResultHolder<MfaResult?>()
    val sendCodeRequest = ResultHolder<Unit>()
    val verifyCodeRequest = ResultHolder<Unit>()

    /** With [requestCode], an action that asks for a code also starts the signed-in user's MFA request (settings starts its own). */
    suspend fun fetchTwoFaAction(@IdRes pendingDestinationId: Int, requestCode: Boolean = true): TwoFaAction? =
        api.twoFaAction(null).action.also { action ->
            this.pendingDestinationId = pendingDestinationId
            // NONE, BLOCK and RESTRICT start no MFA request, and any other action starts one
            // unless requestCode is false; the pending destination is stored either way.
            if (requestCode && action !in listOf(TwoFaAction.NONE, TwoFaAction.BLOCK, TwoFaAction.RESTRICT)) {
                mfa.start(api.requestMfa(MfaRequest()), pendingDestinationId)
            }
        }

    fun initiate2Fa(employeeId: String, @IdRes nextDestinationId: Int) {
        challengeResponse.launch(viewModelScope) {
            api.requestMfa(MfaRequest(employeeId = employeeId)).also { mfa.start(it, nextDestinationId) }
        }
    }

    fun sendCode(verificationType: VerificationType?) {
        // Without an MFA token or a type, nothing is sent and sendCodeRequest is left untouched.
        val token = mfa.token ?: return
        val type = verificationType ?: return
        sendCodeRequest.launch(viewModelScope) { api.sendCode(SendCodeRequest(token, type)) }
    }

    fun verifyCode() {
        val token = mfa.token ?: return
        // A null code becomes empty and surrounding spaces are dropped, e.g. " 123456 " is sent as
        // "123456".
        val typed = code.get().orEmpty().trim()
        verifyCodeRequest.launch(viewModelScope) {
            // A returned access token replaces the session's token; a null one leaves the current
            // token in place.
            api.verifyCode(VerifyCodeRequest(token, typed)).accessToken?.let { sessionRepository.userSession.accessToken = it }
            Unit
        }
    }
}
