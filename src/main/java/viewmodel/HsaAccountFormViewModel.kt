/*
 * Keeps its own copy of the profile user, starting from the repository's, and refreshes it through
 * reload. The loaders differ only in which holder receives the reloaded profile. setUser and the
 * withdrawal-account update pass values through profiles.keep and store what it returns. The
 * reimbursement-method update leaves current as it was.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.profile.ReimbursementMethodUpdate
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder
import form.WithdrawalAccountInput
import form.WithdrawalAccountSubmitter
import onboarding.OnboardingViewModel
import permissions.PermissionChecker

/** The activity's profile: the current user, reimbursement method, bill-pay withdrawal account. */
class HsaAccountFormViewModel(private val profiles: ProfileRepository, val permissions: PermissionChecker) :
    ViewModel(), WithdrawalAccountSubmitter {

    private var current: ProfileUser? = profiles.user

    /**
     * Falls back to an empty ProfileUser so callers never see null; profileUser exposes the null.
     */
    val user: ProfileUser get() = current ?: ProfileUser()
    val profileUser: ProfileUser? get() = current

    val profileResult = ResultHolder<ProfileUser?>()
    val userResult = ResultHolder<ProfileUser?>()
    val profile = ResultHolder<ProfileUser>()
    val updateProfileResult = ResultHolder<ProfileUser?>()
    val deleteAccountAction = ResultHolder<Unit>()

    /**
     * current changes only after load returns; a throw leaves the old user in place.
     */
    suspend fun reload() = profiles.load().also { current = it }

    fun loadProfile() = profileResult.launch(viewModelScope) { reload() }

    fun loadUser() = userResult.launch(viewModelScope) { reload() }

    fun fetch() = loadProfile()

    fun getHsaProviders() = profile.launch(viewModelScope) { reload() }

    fun refreshProfile(holder: ResultHolder<ProfileUser?>) = holder.launch(viewModelScope) { reload() }

    fun setUser(user: ProfileUser) {
        current = profiles.keep(user)
    }

    fun updateUser(user: ProfileUser) = setUser(user)

    /** Saves the method picked on [onboarding]; its updateUserResult gets the profile. */
    fun updateUser(onboarding: OnboardingViewModel) = onboarding.updateUserResult.launch(viewModelScope) {
        // current is not set here, so user keeps the old method until the next reload.
        profiles.keep(profiles.api.updateReimbursementMethod(ReimbursementMethodUpdate(onboarding.selectedMethodState.method)))
    }

    fun availableMethods() = user.availableMethods.orEmpty()

    /**
     * Passes a flow object instead of a lambda; it only reloads the profile into current.
     */
    fun deleteExternalAccount() = deleteAccountAction.launch(viewModelScope, DeleteExternalAccountFlow(this))

    override fun submitWithdrawalAccount(input: WithdrawalAccountInput) {
        // Input that cannot form an account is dropped, and no result is posted.
        val account = input.toWithdrawalAccount() ?: return
        updateProfileResult.launch(viewModelScope) { profiles.keep(profiles.api.updateWithdrawalAccount(account)).also { current = it } }
    }
}

/** Reloads the profile so its HSA contribution accounts are the server's. */
class DeleteExternalAccountFlow(private val viewModel: HsaAccountFormViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        // The reloaded profile is discarded here, so the holder only receives Unit.
        viewModel.reload()
    }
}
