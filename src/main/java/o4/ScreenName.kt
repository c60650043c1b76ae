package o4

/** Screens named in analytics events. */
enum class ScreenName { MessageSettings }
