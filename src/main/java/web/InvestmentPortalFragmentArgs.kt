package web

import android.os.Bundle
import androidx.navigation.NavArgs

/** Safe-Args style arguments of the investment portal: the account group whose portal opens. */
data class InvestmentPortalFragmentArgs(val accountGroupId: String) : NavArgs {

    fun toBundle() = Bundle().apply { putString(ACCOUNT_GROUP_ID, accountGroupId) }

    companion object {
        private const val ACCOUNT_GROUP_ID = "accountGroupId"

        @JvmStatic
        fun fromBundle(bundle: Bundle): InvestmentPortalFragmentArgs {
            bundle.classLoader = InvestmentPortalFragmentArgs::class.java.classLoader
            val id = requireNotNull(bundle.getString(ACCOUNT_GROUP_ID)) { "Argument \"$ACCOUNT_GROUP_ID\" is missing" }
            return InvestmentPortalFragmentArgs(id)
        }
    }
}
