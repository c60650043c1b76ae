package reimbursement

import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod

/** The label of the method in the reimbursement-method grid and on the profile. */
val ReimbursementMethod.resId: Int
    get() = when (this) {
        ReimbursementMethod.DIRECT_DEPOSIT -> R.string.reimbursement_method_direct_deposit
        ReimbursementMethod.CARD -> R.string.reimbursement_method_card
        ReimbursementMethod.CHECK -> R.string.reimbursement_method_check
        ReimbursementMethod.UNSPECIFIED -> R.string.reimbursement_method_unspecified
    }
