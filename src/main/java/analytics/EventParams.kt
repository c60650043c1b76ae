package analytics

/** Properties of a home event: the communication's request key and subject. */
data class EventParams(val communicationRequestKey: String?, val subject: String?)
