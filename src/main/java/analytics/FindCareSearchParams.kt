/*
 * The fields of a find-care search; the specialty and procedure codes default to null.
 */
package analytics

data class FindCareSearchParams(
    val category: String, val specialtyCode: String? = null, val procedureCode: String? = null,
    val dateOfBirth: String?, val sex: String, val account: String?, val radius: String?
)
