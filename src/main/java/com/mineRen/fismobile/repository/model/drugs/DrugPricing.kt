/*
 * One pharmacy's price for a drug; any field may be null.
 */
package com.mineRen.fismobile.repository.model.drugs

data class DrugPricing(val pharmacyName: String?, val price: Double?, val drug: Drug?)
