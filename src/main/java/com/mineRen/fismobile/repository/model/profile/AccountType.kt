package com.mineRen.fismobile.repository.model.profile

/** Bank account type; [value] is the server's code. */
enum class AccountType(val value: String) {
    NONE(""), CHECKING("C"), SAVINGS("S");

    companion object {
        fun of(value: String?) = values().firstOrNull { it.value == value } ?: NONE
    }
}
