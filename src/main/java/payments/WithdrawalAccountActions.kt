package payments

import androidx.annotation.IdRes
import billpay.BillPayViewModel
import com.mineRen.fismobile.repository.model.user.TwoFaAction

/** Asks which check editing the withdrawal account needs; after the check, [pendingDestinationId] opens. */
fun editWithdrawalAccountAction(vm: BillPayViewModel, @IdRes pendingDestinationId: Int): suspend () -> TwoFaAction? =
    { vm.fetchTwoFaAction(pendingDestinationId) }
