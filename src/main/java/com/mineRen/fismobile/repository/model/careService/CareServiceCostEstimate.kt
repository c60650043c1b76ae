/*
 * A procedure's name with its average cost, either possibly absent.
 */
package com.mineRen.fismobile.repository.model.careService

data class CareServiceCostEstimate(val procedureName: String?, val averageCost: Double?)
