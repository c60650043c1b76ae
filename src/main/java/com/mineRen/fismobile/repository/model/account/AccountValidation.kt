/*
 * Request and reply for validating an external account; both amounts travel as strings, not
 * numbers.
 */
package com.mineRen.fismobile.repository.model.account

/** POST externalAccounts/validation and its answer. */
data class AccountValidationRequest(val accountNumber: String?, val depositAmount: String?, val withdrawalAmount: String?, val nameOnAccount: String?)

data class AccountValidationResult(val message: String? = null)
