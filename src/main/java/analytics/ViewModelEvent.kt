package analytics

/** What one screen asks of or tells the activity's other screens through the shared view model. */
enum class ViewModelEvent {
    LOAD_PROFILE, PROFILE_LOADED
}
