package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.repository.model.account.Account

/** The account the card screens act on, shared across the main activity. */
class AccountViewModel : ViewModel() {
    var account: Account? = null
}
