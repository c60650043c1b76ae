// Stands in for the lost accounts filter (the `filter` query of H1).
package com.mineRen.fismobile.repository.model.account

enum class AccountsFilterType {
    CURRENT
}
