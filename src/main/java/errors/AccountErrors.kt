/*
 * Tests whether an API exception's error response carries the account-disabled, account-locked or
 * expired-verification id; a missing response gives false.
 */
package errors

import com.mineRen.fismobile.api.exception.ApiException

fun isAccountDisabled(e: ApiException): Boolean = e.errorResponse?.id == ApiErrorIds.ACCOUNT_DISABLED

fun isAccountLocked(e: ApiException): Boolean = e.errorResponse?.id == ApiErrorIds.ACCOUNT_LOCKED

fun isVerificationExpired(e: ApiException): Boolean = e.errorResponse?.id == ApiErrorIds.MFA_EXPIRED
