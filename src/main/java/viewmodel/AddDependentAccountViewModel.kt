package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The accounts a new dependent can be linked to, and the flex account ids picked. */
class AddDependentAccountViewModel(profiles: ProfileRepository) : ViewModel() {
    val accounts = ResultHolder<List<HsaCustodian>>()
    val selected = linkedSetOf<String>()

    init {
        accounts.launch(viewModelScope) { profiles.api.getCustodians() }
    }
}
