// The home event properties (communication request key, subject).
package analytics

data class EventParams(val communicationRequestKey: String?, val subject: String?)
