/*
 * Statuses an analyze response returns, each naming the next login step.
 */
package com.mineRen.fismobile.repository.model.user

enum class AnalyzeRequestStatus {
    REDIRECT_COLLECT,
    RESET_QUESTIONS_RESET_PASSWORD,
    SHOW_RESET_PASSWORD,
    USER_LOCKED,
    SHOW_PASSWORD,
    SHOW_FAKE_PASSWORD,
    SHOW_CHAL_QUESTIONS
}
