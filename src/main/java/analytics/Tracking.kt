/*
 * The navigation tracking event, screen and payload; the payload's screen is nullable.
 */
package analytics

enum class TrackingEvent { NAVIGATION }

enum class TrackingScreen { MOBILE_PHONE_ADD_SUCCESS }

data class TrackingData(val screen: TrackingScreen?)
