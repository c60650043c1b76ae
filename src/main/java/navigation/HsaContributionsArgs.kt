/*
 * Argument classes for the HSA contribution details and form screens. Each writes its fields into
 * a Bundle with toBundle and rebuilds itself from one with fromBundle, using the same keys.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import com.mineRen.fismobile.repository.model.account.HsaCustodian

/** Arguments of hsa_contributions_account_details_fragment: the account shown. */
data class HsaContributionsArgs(val account: ExternalBankAccount) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable(ACCOUNT, account) }

    companion object {
        const val ACCOUNT = "account"

        /**
         * The details screen cannot start without an account; a missing one throws
         * IllegalArgumentException.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) =
            HsaContributionsArgs(requireNotNull(bundle.getParcelable(ACCOUNT)) { "Argument \"account\" is missing" })
    }
}

/** Arguments of hsa_contributions_account_form_fragment. */
data class HsaContributionsFormArgs(
    val account: ExternalBankAccount?,
    val accounts: List<HsaCustodian> = emptyList()
) : NavArgs {

    fun toBundle() = Bundle().apply {
        putParcelable(ACCOUNT, account)
        // Copied into an ArrayList because this Bundle call takes only that type; a null account
        // is stored as null.
        putParcelableArrayList(ACCOUNTS, ArrayList(accounts))
    }

    companion object {
        private const val ACCOUNT = "account"
        private const val ACCOUNTS = "accounts"

        /**
         * Never throws on missing keys: no account gives null and no list gives an empty list.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = HsaContributionsFormArgs(
            bundle.getParcelable(ACCOUNT),
            bundle.getParcelableArrayList<HsaCustodian>(ACCOUNTS).orEmpty()
        )
    }
}
