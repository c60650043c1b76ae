/*
 * The values logged with a contribution event. TrackedEventCallback writes them to the log once
 * the event is tracked.
 */
package analytics

data class ContributionAnalyticsParams(
    val opportunityInitiated: Boolean,
    val contributionYear: String,
    val accountId: String?,
    val accountBalance: Double?,
    val priorContributionTotal: Double?,
    val contributionMax: Double?,
    val currentContributionAmount: Double?
)
