/*
 * Hands the code-delivery screen's SMS or email choice on to selectVerificationType, which each
 * subclass supplies.
 */
package base

import basefragment.BaseNavigationFragment
import verification.VerificationType

abstract class BaseSelectCodeFragment : BaseNavigationFragment() {
    abstract fun selectVerificationType(verificationType: VerificationType)
    override fun onVerificationTypeSelected(verificationType: VerificationType) = selectVerificationType(verificationType)
}
