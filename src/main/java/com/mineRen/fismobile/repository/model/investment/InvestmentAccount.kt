/*
 * Links an investment account group id to a flex account id.
 */
package com.mineRen.fismobile.repository.model.investment

data class InvestmentAccount(val accountGroupId: String? = null, val flexAccountId: String? = null)
