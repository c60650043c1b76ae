/*
 * Prescription event values; every field is nullable and compared by value.
 */
package com.mineRen.fismobile.analytics

data class PrescriptionEventParams(val drugId: String?, val savingsAmount: Double?, val longitude: Double?, val latitude: Double?, val phone: String?)
