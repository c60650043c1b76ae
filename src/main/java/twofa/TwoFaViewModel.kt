package twofa

import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.LoginApi
import com.mineRen.fismobile.api.session.SessionRepository
import com.mineRen.fismobile.repository.model.user.MfaRequest
import com.mineRen.fismobile.repository.model.user.MfaResult
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import com.mineRen.fismobile.viewmodel.ResultHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TwoFaViewModel : ViewModel(), KoinComponent {
    private val api: LoginApi by inject()
    val sessionRepository: SessionRepository by inject()
    val mfaState: MfaSession by inject()
    val twoFaActionRequest = ResultHolder<TwoFaAction?>()
    val mfaRequest = ResultHolder<MfaResult?>()
    var mfaToken: String? = null

    fun loadTwoFaAction(userId: String, @IdRes destinationId: Int) {
        twoFaActionRequest.launch(viewModelScope) {
            api.twoFaAction(userId).action.also { mfaState.pendingDestinationId = destinationId }
        }
    }

    suspend fun requestMfa(userId: String, navigateToAction: Int?): MfaResult =
        api.requestMfa(MfaRequest(userId = userId)).also { mfaState.start(it, navigateToAction) }
}
