package com.mineRen.fismobile.repository.model.contribution

/** A contribution to an HSA (E4): what was sent, and the server's id and status for it. */
data class Contribution(
    val contributionId: String? = null,
    val flexAccountId: String? = null,
    val contributionYear: Int? = null,
    val contributionAmount: Double? = null,
    val status: String? = null
)

/** The limits of a contribution from an external account (E4 GET accountDateBounds). */
data class AccountDateBounds(val externalAccountTransferDaysToDelay: Int = 0)
