// The delivery type labels.
package mapping

import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType

/**
 * Gives the label string resource for each statement delivery type. The when has a branch for each
 * shown type, so every result is non-null despite the Int? type.
 */
val StatementDeliveryType.resName: Int?
    get() = when (this) {
        StatementDeliveryType.ELECTRONIC -> R.string.statement_delivery_electronic
        StatementDeliveryType.ELECTRONIC_AND_MAIL -> R.string.statement_delivery_electronic_and_mail
    }

/**
 * Does the same for tax form delivery, email or paper.
 */
val TaxFormType.resName: Int?
    get() = when (this) {
        TaxFormType.EMAIL -> R.string.tax_form_delivery_email
        TaxFormType.PAPER -> R.string.tax_form_delivery_paper
    }
