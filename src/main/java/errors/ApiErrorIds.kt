/*
 * Numeric ids the server puts in an error response, with extension checks matching an exception's
 * response id against them.
 */
package errors

import com.mineRen.fismobile.api.exception.ApiException

object ApiErrorIds {
    const val INVALID_USER_ID = 1001
    const val IDENTITY = 1002
    const val TWO_FACTOR_LOCKED = 1003
    const val MISSING_RSA_HEADER = 1004
    const val INVALID_CODE = 1005
    const val WRONG_ANSWER = 1006
    const val PASSWORD_RULES = 1007
    const val ACCOUNT_DISABLED = 4031
    const val ACCOUNT_LOCKED = 4032
    const val MFA_EXPIRED = 4033
    const val USER_EXISTS = 12046
}

/**
 * False when the exception has no error response, since null never equals an Int.
 */
fun ApiException.hasErrorId(id: Int): Boolean = errorResponse?.id == id

fun ApiException.isAccountLockedOut(): Boolean = hasErrorId(ApiErrorIds.ACCOUNT_LOCKED)
