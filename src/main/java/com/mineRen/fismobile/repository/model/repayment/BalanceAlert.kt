package com.mineRen.fismobile.repository.model.repayment

/** The ineligible-charge balance the employee owes (H3 GET balanceAlert). */
data class BalanceAlert(
    val amountDue: Double = 0.0,
    val ineligibleChargeBalanceMessage: String? = null
) {
    fun hasBalanceDue() = amountDue > 0
}
