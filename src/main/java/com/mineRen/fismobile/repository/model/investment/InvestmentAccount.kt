package com.mineRen.fismobile.repository.model.investment

/** The investment account of an account group (X6), which the investment portal opens. */
data class InvestmentAccount(
    val accountGroupId: String? = null,
    val flexAccountId: String? = null,
    val displayHeader: String? = null
)
