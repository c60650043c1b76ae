/*
 * Carries the account group id from navigation to the portal screen in a Bundle, under the key
 * accountGroupId.
 */
package web

import android.os.Bundle
import androidx.navigation.NavArgs

data class InvestmentPortalFragmentArgs(val accountGroupId: String) : NavArgs {

    fun toBundle() = Bundle().apply { putString("accountGroupId", accountGroupId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = InvestmentPortalFragmentArgs(bundle.getString("accountGroupId")!!)
    }
}
