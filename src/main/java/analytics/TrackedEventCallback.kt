package analytics

import com.mineRen.fismobile.util.Logger

/** The callback the dispatcher runs once [event] is tracked. */
class TrackedEventCallback(private val tracker: AnalyticsTracker, private val params: ContributionAnalyticsParams, private val event: Any) :
    () -> Unit {
    override fun invoke() {
        Logger.log(tracker, "Tracked $event: $params")
    }
}
