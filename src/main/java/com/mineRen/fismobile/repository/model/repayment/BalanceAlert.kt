// Stands in for the lost balance alert model (H3 GET balanceAlert).
package com.mineRen.fismobile.repository.model.repayment

data class BalanceAlert(val amountDue: Double = 0.0, val ineligibleChargeBalanceMessage: String? = null) {
    fun hasBalanceDue() = amountDue > 0
}
