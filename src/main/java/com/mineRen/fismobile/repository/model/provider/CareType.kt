/*
 * A care type as a code with its display name.
 */
package com.mineRen.fismobile.repository.model.provider

data class CareType(val code: String, val name: String)
