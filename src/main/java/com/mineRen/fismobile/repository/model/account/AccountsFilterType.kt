package com.mineRen.fismobile.repository.model.account

/** Which accounts H1 GET accounts returns (sent as the `filter` query). */
enum class AccountsFilterType {
    CURRENT
}
