package twofa

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.mineRen.fismobile.repository.model.user.MfaResult

// The two-factor transaction under way, shared by TwoFaViewModel and BillPayViewModel.
class MfaSession {
    var token: String? = null
    var maskedEmail: String? = null
    var maskedPhone: String? = null
    var pendingDestinationId: Int? = null
    val isSmsOtpNeeded = ObservableBoolean()
    val otpCode = ObservableField<String>("")

    fun start(result: MfaResult, pendingDestinationId: Int?) {
        token = result.token
        maskedEmail = result.maskedEmail
        maskedPhone = result.maskedPhone
        isSmsOtpNeeded.set(result.isSmsOtpNeeded)
        otpCode.set("")
        this.pendingDestinationId = pendingDestinationId
    }

    fun canVerify(): Boolean = token != null &&
        (!maskedPhone.isNullOrEmpty() || (!isSmsOtpNeeded.get() && !maskedEmail.isNullOrEmpty()))

    fun isValid(): Boolean = canVerify()
}
