/*
 * Registers the home API and the view models for accounts, employee, balance alert, statement and
 * tax-form delivery, and cards.
 */
package com.mineRen.fismobile.di

import accounts.AccountsViewModel
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import employee.EmployeeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repayment.BalanceAlertViewModel
import retrofit2.Retrofit
import viewmodel.AccountViewModel
import viewmodel.CardListViewModel
import viewmodel.CardReissueViewModel
import viewmodel.StatementDeliveryViewModel
import viewmodel.TaxFormViewModel

/** Home, statements, tax forms and cards. */
val homeModule = module {
    // One HomeApi per Koin container, built from coreModule's Retrofit.
    single { get<Retrofit>().create(HomeApi::class.java) }
    // The caller passes the AccountsFilterType at request time, ahead of the resolved dependency.
    viewModel { (filter: AccountsFilterType) -> AccountsViewModel(filter, get()) }
    viewModel { EmployeeViewModel(get()) }
    viewModel { BalanceAlertViewModel(get()) }
    viewModel { StatementDeliveryViewModel(get()) }
    viewModel { TaxFormViewModel(get()) }
    viewModel { AccountViewModel() }
    viewModel { CardListViewModel(get()) }
    viewModel { CardReissueViewModel(get()) }
}
