/*
 * Base of the enter-code screen. On first creation it asks BillPayViewModel to send a code of the
 * type from codeType. It then binds the typed code and wires verify, resend and cancel to the view
 * model. A successful verification calls onVerificationSucceeded, while send and verify errors are
 * shown by the activity, with a spinner while each request runs.
 */
package basefragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import billpay.BillPayViewModel
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import util.bindTwoWay
import verification.VerificationType

abstract class BaseFragment : Fragment(R.layout.fragment_enter_code) {
    abstract val viewModel: BillPayViewModel
    abstract fun onVerificationSucceeded()
    /**
     * By default, cancelling only clears the typed code; subclasses add navigation on top.
     */
    open fun onCancelVerification() = viewModel.code.set("")
    open fun codeType(): VerificationType? = viewModel.verificationData.verificationType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the fragment is not restored, so rotating does not send another code; a
        // null codeType sends nothing.
        if (savedInstanceState == null) viewModel.sendCode(codeType())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTwoWay(viewModel.code, view.requireViewById(R.id.code_input))
        view.requireViewById<View>(R.id.verify_button).setOnClickListener { viewModel.verifyCode() }
        view.requireViewById<View>(R.id.resend_button).setOnClickListener { viewModel.sendCode(codeType()) }
        view.requireViewById<View>(R.id.cancel_button).setOnClickListener { onCancelVerification() }
        viewModel.sendCodeRequest.observe(viewLifecycleOwner, {}, baseActivity::showSpinner, baseActivity::hideSpinner) { baseActivity.showError(it) }
        viewModel.verifyCodeRequest.observe(viewLifecycleOwner, { onVerificationSucceeded() }, baseActivity::showSpinner, baseActivity::hideSpinner) {
            baseActivity.showError(it)
        }
    }
}
