package analytics

import com.mineRen.fismobile.util.Logger

/**
 * Stands in for the compiled callback the analytics dispatcher runs once it has tracked [event]: notes the
 * tracked event and its [params] in the log of [tracker].
 */
class TrackedEventCallback(
    private val tracker: AnalyticsTracker,
    private val params: ContributionAnalyticsParams,
    private val event: Any
) : () -> Unit {
    override fun invoke() {
        Logger.log(tracker, "Tracked $event (${tracker.events.size} events): $params")
    }
}
