package listeners

import android.view.View
import android.widget.EditText
import com.mineRen.fismobile.fragment.billpay.EditWithdrawalAccountFragment
import com.mineRen.fismobile.repository.model.profile.AccountType
import org.koin.androidx.viewmodel.ext.android.getViewModel
import extensions.MaskTransformation
import profile.ProfileViewModel

/** The account type picked on the bill-pay withdrawal-account form goes into the form. */
class AccountTypeListener(private val fragment: EditWithdrawalAccountFragment) : (AccountType) -> Unit {
    override fun invoke(type: AccountType) {
        fragment.getViewModel<ProfileViewModel>(ownerProducer = { fragment.requireActivity() })
            .withdrawalAccountForm.accountType = type
    }
}

/** The number shows in full while it is being edited, masked otherwise. */
class FocusFormatListener(private val editText: EditText) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        editText.transformationMethod = if (hasFocus) null else MaskTransformation
    }
}
