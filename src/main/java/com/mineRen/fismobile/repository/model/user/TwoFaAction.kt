/*
 * The action a two-factor check asks for, carried by TwoFaActionResponse.
 */
package com.mineRen.fismobile.repository.model.user

enum class TwoFaAction {
    BLOCK,
    RESTRICT,
    NONE,
    MFA
}
