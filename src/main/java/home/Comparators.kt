package home

import com.mineRen.fismobile.repository.model.account.Account

/** Orders home's balance groups: the largest balance first. */
class BalanceComparator : Comparator<Double> {
    override fun compare(a: Double, b: Double) = b.compareTo(a)
}

/** Orders the accounts of one balance group by their header. */
class AccountComparator : Comparator<Account> {
    override fun compare(a: Account, b: Account) = (a.displayHeader ?: "").compareTo(b.displayHeader ?: "")
}
