// The account orderings of home: largest balance first, then by header.
package home

import com.mineRen.fismobile.repository.model.account.Account

class BalanceComparator : Comparator<Double> {
    override fun compare(a: Double, b: Double) = b.compareTo(a)
}

class AccountComparator : Comparator<Account> {
    override fun compare(a: Account, b: Account) = (a.displayHeader ?: "").compareTo(b.displayHeader ?: "")
}
