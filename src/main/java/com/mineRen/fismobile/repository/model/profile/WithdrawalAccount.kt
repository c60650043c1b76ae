package com.mineRen.fismobile.repository.model.profile

/** The direct-deposit bank account; the confirm fields are only sent. */
data class WithdrawalAccount(
    val bankName: String? = null,
    val accountName: String? = null,
    val routingNumber: String? = null,
    val accountNumber: String? = null,
    val accountType: AccountType = AccountType.NONE,
    val validated: Boolean = false,
    val routingNumberConfirm: String? = null,
    val accountNumberConfirm: String? = null
)
