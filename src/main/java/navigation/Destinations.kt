/*
 * Holds one destination name, ADD_PRESCRIPTION, as an enum constant.
 */
package navigation

enum class Destinations { ADD_PRESCRIPTION }
