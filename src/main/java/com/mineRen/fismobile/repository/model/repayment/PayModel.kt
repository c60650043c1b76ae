package com.mineRen.fismobile.repository.model.repayment

import androidx.databinding.BaseObservable

/**
 * The payment of the ineligible-charge balance (X4): the amount due, and the account it repays. Observable,
 * as the screens bound to it show the amount once the server has sent it.
 */
class PayModel : BaseObservable() {
    var payAmount: Double = 0.0
        set(value) {
            field = value
            notifyChange()
        }
    var flexAccountId: String? = null

    /** The server's answer to GET repayment. */
    data class Balance(val payAmount: Double = 0.0, val flexAccountId: String? = null)

    /** The payment sent (POST repayment) and its confirmation. */
    data class Payment(val payAmount: Double, val flexAccountId: String?, val confirmationNumber: String? = null)

    /** The text of GET repayment/confirmationText. */
    data class ConfirmationText(val text: String? = null)
}
