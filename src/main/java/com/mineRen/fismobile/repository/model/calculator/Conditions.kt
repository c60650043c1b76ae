package com.mineRen.fismobile.repository.model.calculator

import com.mineRen.fismobile.repository.model.profile.Dependent

/** A health condition the funding calculator offers (P7). */
data class VendorCondition(val uuid: String = "", val name: String = "")

/** A condition assigned to a dependent; a null [dependentId] is the employee. */
data class DependentCondition(val dependentId: String? = null, val id: String = "")

/** The employee as the funding calculator sees them: their dependents. */
data class CalculatorProfile(val employeeId: String? = null, val dependents: List<Dependent> = emptyList())

/** The conditions screen's data (P7 GET conditions). */
data class ConditionsState(
    val profile: CalculatorProfile? = null,
    val vendorConditions: List<VendorCondition>? = null,
    val dependentConditions: List<DependentCondition>? = null
)

/** The conditions to keep for one dependent (P7 PUT dependentConditions). */
data class DependentConditionsRequest(val dependentId: String?, val conditionIds: List<String>)

/** A dependent to add (P6 POST), linked to the accounts chosen for them. */
data class AddDependentRequest(
    val firstName: String,
    val lastName: String,
    val relationship: String,
    val birthDate: String,
    val accounts: List<String>
)
