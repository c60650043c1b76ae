/*
 * Pairs an eligibility flag with the category description reported alongside it.
 */
package analytics

data class EligibilityData(val eligible: Boolean, val categoryDescription: String)
