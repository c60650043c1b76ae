/*
 * Calculator models: a state holding the profile with its dependents, the vendor's conditions and
 * per-dependent picks, plus a request pairing a dependent with condition ids.
 */
package com.mineRen.fismobile.repository.model.calculator

import com.mineRen.fismobile.repository.model.profile.Dependent

data class VendorCondition(val uuid: String = "", val name: String = "")

data class DependentCondition(val dependentId: String? = null, val id: String = "")

data class CalculatorProfile(val dependents: List<Dependent> = emptyList())

data class ConditionsState(
    val profile: CalculatorProfile? = null,
    val vendorConditions: List<VendorCondition>? = null,
    val dependentConditions: List<DependentCondition>? = null
)

data class DependentConditionsRequest(val dependentId: String?, val conditionIds: List<String>)
