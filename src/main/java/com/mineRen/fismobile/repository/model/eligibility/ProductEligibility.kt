/*
 * An eligibility outcome: a required code and description, an optional title.
 */
package com.mineRen.fismobile.repository.model.eligibility

data class ProductEligibility(val code: ProductCode, val title: String?, val description: String)
