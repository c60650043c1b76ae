/*
 * Edits the user's withdrawal account. viewState starts from the passed user's account, and a
 * profile load always runs on creation. Submitting turns the input into an account and sends it
 * through the profile API, then passes the response to the repository's keep, with userUpdate
 * tracking the call.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder
import feature.FeatureChecker
import form.WithdrawalAccountInput
import form.WithdrawalAccountSubmitter
import form.WithdrawalAccountViewState

/** The withdrawal-account forms: [viewState] filled from [initialUser] or the loaded profile; saves into [userUpdate]. */
class WithdrawalAccountViewModel(initialUser: ProfileUser?, private val profiles: ProfileRepository, val features: FeatureChecker) :
    ViewModel(), WithdrawalAccountSubmitter {

    val viewState = WithdrawalAccountViewState(initialUser?.withdrawalAccount)
    val userLoad = ResultHolder<ProfileUser?>()
    val userUpdate = ResultHolder<ProfileUser?>()

    init {
        // The loaded profile fills the form only when no user was passed, so values already taken
        // from initialUser are not replaced.
        userLoad.launch(viewModelScope) { profiles.load().also { if (initialUser == null) viewState.fill(it.withdrawalAccount) } }
    }

    override fun submitWithdrawalAccount(input: WithdrawalAccountInput) {
        // When the input yields no account, nothing is sent and userUpdate does not change.
        val account = input.toWithdrawalAccount() ?: return
        userUpdate.launch(viewModelScope) { profiles.keep(profiles.api.updateWithdrawalAccount(account)) }
    }
}
