/*
 * Shows the code-delivery choices using the masked phone and email from BillPayViewModel, and
 * passes the tapped one to onVerificationTypeSelected as SMS or EMAIL.
 */
package basefragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import verification.VerificationType

abstract class BaseNavigationFragment : Fragment(R.layout.fragment_select_code_delivery) {
    abstract val viewModel: BillPayViewModel
    abstract fun onVerificationTypeSelected(verificationType: VerificationType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.sms_button).apply {
            text = viewModel.maskedPhone
            // A null or empty masked phone hides the SMS choice.
            isVisible = !viewModel.maskedPhone.isNullOrEmpty()
            setOnClickListener { onVerificationTypeSelected(VerificationType.SMS) }
        }
        view.requireViewById<TextView>(R.id.email_button).apply {
            text = viewModel.maskedEmail
            // Email is hidden when there is no masked email or when isSmsOnly is true, so an
            // SMS-only session offers only the phone.
            isVisible = !viewModel.maskedEmail.isNullOrEmpty() && !viewModel.isSmsOnly
            setOnClickListener { onVerificationTypeSelected(VerificationType.EMAIL) }
        }
    }
}
