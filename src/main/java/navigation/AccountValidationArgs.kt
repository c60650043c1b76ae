/*
 * Moves the account-validation arguments through a Bundle. toBundle writes the account and the
 * retry flag under private keys, and fromBundle reads them back under the same keys.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount

/** Arguments of fragment_account_validation: the account to confirm, and whether this is a second try. */
data class AccountValidationArgs(val account: ExternalBankAccount, val retry: Boolean = false) : NavArgs {

    /**
     * Passes through the account's number, which is null when the account has none.
     */
    val accountNumber: String? get() = account.accountNumber

    fun toBundle() = Bundle().apply {
        putParcelable(ACCOUNT, account)
        putBoolean(RETRY, retry)
    }

    companion object {
        private const val ACCOUNT = "account"
        private const val RETRY = "retry"

        /**
         * A missing account throws IllegalArgumentException; a missing retry reads as false.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = AccountValidationArgs(
            requireNotNull(bundle.getParcelable(ACCOUNT)) { "Argument \"account\" is missing" },
            bundle.getBoolean(RETRY, false)
        )
    }
}
