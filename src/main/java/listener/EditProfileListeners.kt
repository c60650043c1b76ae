package listener

import android.view.View
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.profile.EditProfileFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Click on the edit-profile direct-deposit row ([index] 0). */
class DirectDepositClickHandler(index: Int, private val fragment: EditProfileFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val twoFa = fragment.getViewModel<BillPayViewModel>(ownerProducer = { fragment.requireActivity() })
        twoFa.twoFaActionResult.launch(twoFa.viewModelScope) { twoFa.fetchTwoFaAction(R.id.select_reimb_method) }
    }
}

/** Shows the phone hint only while the field is being edited. */
class HintFocusListener(private val editText: EditText) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        editText.hint = if (hasFocus) editText.context.getString(R.string.edit_profile_phone_hint) else null
    }
}

/** Focus change of the work and mobile phone fields. */
class FocusChangeHandler(index: Int, editText: EditText) : View.OnFocusChangeListener by HintFocusListener(editText)
