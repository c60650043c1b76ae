package i8

import android.os.Bundle
import androidx.fragment.app.Fragment
import mfa.MfaResults

fun Bundle.setBackStackResult(fragment: Fragment) = MfaResults.setResult(fragment, this)
