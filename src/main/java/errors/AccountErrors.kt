package errors

import com.mineRen.fismobile.api.exception.ApiException

/** Error ids the server gives a disabled account, a locked account and a change whose check is no longer valid. */
private const val ACCOUNT_DISABLED = 4031
private const val ACCOUNT_LOCKED = 4032
private const val VERIFICATION_EXPIRED = 4033

fun isAccountDisabled(e: ApiException): Boolean = e.errorResponse?.id == ACCOUNT_DISABLED

fun isAccountLocked(e: ApiException): Boolean = e.errorResponse?.id == ACCOUNT_LOCKED

fun isVerificationExpired(e: ApiException): Boolean = e.errorResponse?.id == VERIFICATION_EXPIRED
