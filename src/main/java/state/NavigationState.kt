package state

enum class NavigationState { DRUG_SEARCH_RESULTS }

fun updateState(holder: NavState, state: NavigationState) {
    holder.current = state
}
