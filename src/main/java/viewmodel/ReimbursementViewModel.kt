/*
 * Holds the reimbursement method for a data-binding form, UNSPECIFIED until a method is chosen.
 */
package viewmodel

import androidx.databinding.BaseObservable
import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod

class ReimbursementViewModel : ViewModel() {
    class ReimbursementForm : BaseObservable() {
        var reimbursementMethod = ReimbursementMethod.UNSPECIFIED
    }

    val form = ReimbursementForm()
}
