/*
 * Enumerates the two item modes a fragment can be opened in.
 */
package model

enum class FragmentMode { PROVIDER_ITEM, PROCEDURE_ITEM }
