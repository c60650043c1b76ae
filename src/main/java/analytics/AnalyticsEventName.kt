// The tracker event names.
package analytics

enum class AnalyticsEventName {
    STATEMENT_DELIVERY_SELECTED
}
