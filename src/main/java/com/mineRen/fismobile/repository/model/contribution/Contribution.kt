/*
 * A yearly contribution to a flex account, plus a transfer delay in days that defaults to zero.
 */
package com.mineRen.fismobile.repository.model.contribution

data class Contribution(
    val contributionId: String? = null,
    val flexAccountId: String? = null,
    val contributionYear: Int? = null,
    val contributionAmount: Double? = null
)

data class AccountDateBounds(val externalAccountTransferDaysToDelay: Int = 0)
