// The account view model: the account the card screens act on.
package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.repository.model.account.Account

class AccountViewModel : ViewModel() {
    var account: Account? = null
}
