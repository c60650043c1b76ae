/*
 * Shorthands: help expansion is tracked as "HELP_EXPANDED", and enum events are emitted on the
 * shared view model.
 */
package analytics

import shared.SharedViewModel

fun AnalyticsTracker.logHelpExpanded(screen: Any) = track("HELP_EXPANDED", screen)

fun SharedViewModel.send(event: Enum<*>) = emit(event)
