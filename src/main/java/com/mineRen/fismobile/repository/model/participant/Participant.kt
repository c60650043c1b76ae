/*
 * The employee's birth date, gender, insurance display name (nested two levels deep) and
 * prescriptions, all optional.
 */
package com.mineRen.fismobile.repository.model.participant

import com.mineRen.fismobile.repository.model.drugs.Prescription

data class Participant(
    val employeeBirthDate: String? = null,
    val employeeGender: String? = null,
    val insuranceInformation: InsuranceInformation? = null,
    val prescriptions: List<Prescription>? = null
) {
    data class InsuranceInformation(val details: Details?)
    data class Details(val displayName: String?)
}
