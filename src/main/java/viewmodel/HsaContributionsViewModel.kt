/*
 * Deletes an external account by key through the profile API, and the deleteAccount holder tracks
 * the call; the function and the holder share one name.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder

/** Deletes an HSA contribution account. */
class HsaContributionsViewModel(private val profiles: ProfileRepository) : ViewModel() {
    val deleteAccount = ResultHolder<Unit>()

    /**
     * A null key is sent as an empty string.
     */
    fun deleteAccount(key: String?) = deleteAccount.launch(viewModelScope) { profiles.api.deleteExternalAccount(key.orEmpty()) }
}
