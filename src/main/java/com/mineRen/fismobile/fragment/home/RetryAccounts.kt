// The retry of home's accounts error.
package com.mineRen.fismobile.fragment.home

import home.reloadAccounts

class RetryAccounts(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() = fragment.reloadAccounts()
}
