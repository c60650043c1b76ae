package toolbar

/** The success banners the toolbar shows. */
enum class ToolbarState(val message: String) {
    DEPENDENT_SAVED("Dependent saved")
}

fun ToolbarAnimator.showSuccessToolbar(state: ToolbarState) = showSuccess(state.message)
