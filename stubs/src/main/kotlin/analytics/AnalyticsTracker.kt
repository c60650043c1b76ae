package analytics

import android.util.Log

/**
 * Stand-in for the analytics SDK (mParticle-style), which can't be had here: it keeps the events the
 * screens report, in order, and writes them to the log. Every tracking form the screens use lands here.
 */
class AnalyticsTracker {

    data class Event(val name: Any, val data: Any? = null)

    val events = mutableListOf<Event>()

    val dispatcher get() = this

    private fun record(name: Any, data: Any?) {
        events += Event(name, data)
        Log.i("Analytics", "$name ${data ?: ""}")
    }

    fun track(event: Any, data: Any? = null) = record(event, data)

    fun trackScreen(screen: Any) = record(screen, null)

    fun logEvent(event: Any, params: Any?) = record(event, params)

    fun log(event: Any, id: Any? = null) = record(event, id)

    fun logProviderEvent(event: Any, params: Any?) = record(event, params)

    fun logPrescriptionEvent(event: Any, params: Any?) = record(event, params)

    /** Records [event] and then runs [callback] when it is a callback of the caller. */
    fun dispatch(event: Any, params: Any?, callback: Any?, properties: Any?) {
        record(event, params)
        @Suppress("UNCHECKED_CAST")
        (callback as? () -> Unit)?.invoke()
    }
}
