/*
 * A bindable payment form whose payAmount setter calls notifyChange, refreshing every binding;
 * changes to flexAccountId notify nothing.
 */
package com.mineRen.fismobile.repository.model.repayment

import androidx.databinding.BaseObservable

class PayModel : BaseObservable() {
    var payAmount: Double = 0.0
        set(value) {
            field = value
            notifyChange()
        }
    var flexAccountId: String? = null

    data class Payment(val payAmount: Double, val flexAccountId: String?)

    data class ConfirmationText(val text: String? = null)
}
