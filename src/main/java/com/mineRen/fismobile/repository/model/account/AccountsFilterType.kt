// The accounts filter (the `filter` query of GET accounts).
package com.mineRen.fismobile.repository.model.account

enum class AccountsFilterType {
    CURRENT
}
