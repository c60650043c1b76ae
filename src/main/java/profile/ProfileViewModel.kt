package profile

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.viewmodel.ResultHolder
import feature.Feature
import feature.FeatureChecker
import form.BillPayWithdrawalAccountForm
import form.WithdrawalAccountInput
import form.WithdrawalAccountSubmitter
import kotlinx.coroutines.launch
import permissions.PermissionChecker

/** The direct-deposit account: shown and edited on bill pay, saved from the profile's form. */
class ProfileViewModel(private val profiles: ProfileRepository, val features: FeatureChecker, val permissions: PermissionChecker) :
    ViewModel(), WithdrawalAccountSubmitter {

    val shownUser = ObservableField<ProfileUser?>(profiles.user)
    val withdrawalAccountForm = BillPayWithdrawalAccountForm(profiles.user?.withdrawalAccount)

    var profileUser: ProfileUser? = profiles.user
        set(value) {
            field = value
            shownUser.set(value)
            withdrawalAccountForm.fill(value?.withdrawalAccount)
        }

    val withdrawalParams get() = profileUser

    val profileUpdate = ResultHolder<ProfileUser?>()

    init {
        viewModelScope.launch {
            try {
                profileUser = profiles.load()
            } catch (e: Exception) {
                Logger.error(this@ProfileViewModel, "Error loading the profile: $e")
            }
        }
    }

    fun isEnabled(feature: Feature) = features.isEnabled(feature)

    override fun submitWithdrawalAccount(input: WithdrawalAccountInput) {
        val account = input.toWithdrawalAccount() ?: return
        profileUpdate.launch(viewModelScope) { profiles.keep(profiles.api.updateWithdrawalAccount(account)).also { profileUser = it } }
    }
}
