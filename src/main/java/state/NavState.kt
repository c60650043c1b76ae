package state

/** The navigation state a screen hands on to the activity (e.g. "drug search results shown"). */
class NavState {
    var current: Any? = null
}
