package form

import androidx.lifecycle.Observer
import com.mineRen.fismobile.fragment.profile.HsaContributionsAccountFormFragment
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.HsaContributionsFormViewModel

/** Called by the HSA contribution account form layout. */
interface HsaContributionsFormView {
    fun showCustodianPicker()
    fun submitForm()
}

/** The custodian picked (its flex account id) becomes the form's. */
class CustodianSelectionObserver(private val accounts: List<HsaCustodian>, private val fragment: HsaContributionsAccountFormFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        val custodian = accounts.firstOrNull { it.flexAccountId == value } ?: return
        fragment.getViewModel<HsaContributionsFormViewModel>().formState.selectedCustodian.set(custodian)
    }
}
