package results

import android.os.Bundle
import androidx.fragment.app.Fragment
import mfa.MfaResults

fun setNavigationResult(result: Bundle, fragment: Fragment) = MfaResults.setResult(fragment, result)

fun setRestartMfaListener(fragment: Fragment, listener: (String, Bundle) -> Unit) =
    MfaResults.setResultListener(fragment, listener)

fun setRestartMfaResultListener(fragment: Fragment, listener: (String, Bundle) -> Unit) =
    MfaResults.setResultListener(fragment, listener)
