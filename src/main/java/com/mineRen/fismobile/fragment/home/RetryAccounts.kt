package com.mineRen.fismobile.fragment.home

import home.reloadAccounts

/** The retry of the accounts error dialog. */
class RetryAccounts(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() = fragment.reloadAccounts()
}
