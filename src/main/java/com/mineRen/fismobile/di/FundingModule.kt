/*
 * Registers the funding API and the view models of the calculator, conditions, accounts, high
 * yield, repayment, contributions, FAQ, documents, analytics and investment portal.
 */
package com.mineRen.fismobile.di

import calculatormodel.CalculatorViewModel
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.profile.Dependent
import conditions.ConditionsViewModel
import conditions.EditConditionsViewModel
import dependentmodel.AccountsViewModel
import dependentmodel.BirthDateViewModel
import highyield.HighYieldViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import viewmodel.LoadingViewModel
import tracking.AnalyticsViewModel
import viewmodel.ContributionViewModel
import viewmodel.FaqViewModel
import viewmodel.OnlineRepaymentViewModel
import viewmodel.DocumentsViewModel
import web.InvestmentPortalViewModel

/** Funding calculator, high yield, online repayment, contributions, FAQ, web pages and documents. */
val fundingModule = module {
    single { get<Retrofit>().create(FundingApi::class.java) }
    viewModel { CalculatorViewModel() }
    viewModel { ConditionsViewModel(get()) }
    // Callers must pass three parameters in order: the dependent, an ignored second value, then
    // hasAssigned. The Koin-resolved dependency comes last.
    viewModel { (dependent: Dependent?, _: Any?, hasAssigned: Boolean) -> EditConditionsViewModel(dependent, hasAssigned, get()) }
    viewModel { BirthDateViewModel() }
    // This AccountsViewModel comes from dependentmodel and is a different class from the one in
    // HomeModule, so the two definitions do not collide.
    viewModel { AccountsViewModel(get(), get()) }
    viewModel { HighYieldViewModel(get()) }
    viewModel { OnlineRepaymentViewModel(get()) }
    viewModel { ContributionViewModel(get()) }
    viewModel { AnalyticsViewModel() }
    viewModel { FaqViewModel(get()) }
    viewModel { DocumentsViewModel(get()) }
    viewModel { LoadingViewModel() }
    // accountGroupId must be passed as a parameter when this view model is requested.
    viewModel { (accountGroupId: String) -> InvestmentPortalViewModel(accountGroupId, get()) }
}
