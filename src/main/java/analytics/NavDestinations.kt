/*
 * Analytics destination names, one for each find-care screen: primary care, urgent care,
 * specialist, procedure, pharmacy and drug prices.
 */
package analytics

object NavDestinations {
    const val findCarePrimaryCare = "find_care_primary_care"
    const val findCareUrgentCare = "find_care_urgent_care"
    const val findCareSpecialist = "find_care_specialist"
    const val findCareProcedure = "find_care_procedure"
    const val findCarePharmacy = "find_care_pharmacy"
    const val findCareDrugPrices = "find_care_drug_prices"
}
