package com.mineRen.fismobile.repository.model.account

/** POST/PUT externalAccount. */
data class ExternalBankAccountInfo(
    val status: String?, val accountType: String, val key: String?, val accountNumber: String?, val nickname: String?,
    val holderName: String?, val routingNumber: String?, val productPartnerId: String?, val confirmDate: String?, val tpaId: String?
)
