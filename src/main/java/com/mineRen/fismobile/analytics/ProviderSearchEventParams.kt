/*
 * Provider search event values: type and gender are required, the rest nullable.
 */
package com.mineRen.fismobile.analytics

data class ProviderSearchEventParams(
    val searchType: String, val employeeBirthDate: String?, val employeeGender: String, val searchName: String?,
    val searchZip: String?
)
