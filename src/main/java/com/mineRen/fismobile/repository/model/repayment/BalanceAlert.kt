// The balance alert model (GET balanceAlert).
package com.mineRen.fismobile.repository.model.repayment

data class BalanceAlert(val amountDue: Double = 0.0, val ineligibleChargeBalanceMessage: String? = null) {
    fun hasBalanceDue() = amountDue > 0
}
