package analytics

/** Screens named in analytics events. */
enum class ScreenName { MessageSettings }
