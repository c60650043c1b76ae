package analytics

/** A named analytics event: the app's fixed events are the companion's constants. */
data class AnalyticsEvent(val value: String) {
    companion object {
        val WITHDRAWAL_ACCOUNT_SCREEN = AnalyticsEvent("withdrawal_account_screen")
        val WITHDRAWAL_ACCOUNT_HELP = AnalyticsEvent("withdrawal_account_help")
        val DONE = AnalyticsEvent("done")
        val SELECT = AnalyticsEvent("select")
        val EMAIL_SCREEN = AnalyticsEvent("email_screen")
    }
}

data class AnalyticsParams(val value: String)
