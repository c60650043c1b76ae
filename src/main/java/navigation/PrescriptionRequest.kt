/*
 * Value holder for a prescription request: three nullable strings, equal when all three match.
 */
package navigation

data class PrescriptionRequest(val quantity: String?, val drugNdc: String?, val standingOrderYn: String?)
