package analytics

/** Names of the events sent through `BaseActivity.tracker`. */
enum class AnalyticsEventName {
    STATEMENT_DELIVERY_SELECTED
}
