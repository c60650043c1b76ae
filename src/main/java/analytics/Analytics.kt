package analytics

/** Reports screen events to the activity's tracker. */
object Analytics {
    fun track(tracker: AnalyticsTracker, event: AnalyticsEvent) = tracker.track(event)
}
