/*
 * logEvent sends an event to the tracker with no extra data.
 */
package analytics

enum class AnalyticsAction { EMAIL_ADD_SUCCESS }

data class AnalyticsData(val action: AnalyticsAction?)

fun logEvent(analytics: AnalyticsTracker, event: AnalyticsEvent) = analytics.logEvent(event, null)
