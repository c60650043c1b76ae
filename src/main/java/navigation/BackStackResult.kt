/*
 * Sends this bundle as the "restartMfaFlow" fragment result, the key MfaResults listens on.
 */
package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

fun Bundle.setBackStackResult(fragment: Fragment) = fragment.setFragmentResult("restartMfaFlow", this)
