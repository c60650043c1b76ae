/*
 * Maps account types and delivery methods to their label string resources.
 */
package extensions

import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodType
import com.mineRen.fismobile.repository.model.profile.AccountType

/**
 * Any type but checking or savings, NONE included, gets the none label.
 */
fun AccountType.labelRes(): Int = when (this) {
    AccountType.CHECKING -> R.string.label_account_type_checking
    AccountType.SAVINGS -> R.string.label_account_type_savings
    else -> R.string.label_account_type_none
}

/**
 * Any method but email or mobile gets the other label.
 */
val DeliveryMethodType.labelRes: Int
    get() = when (this) {
        DeliveryMethodType.EMAIL -> R.string.label_delivery_method_email
        DeliveryMethodType.MOBILE -> R.string.label_delivery_method_mobile
        else -> R.string.label_delivery_method_other
    }
