/*
 * Registers the onboarding bindings with Koin. The onboarding API is built from the Retrofit
 * instance in the graph, and one OnboardingNavigator is shared by the whole container. The
 * onboarding, opportunity, phone, GoodBuy and prescription view models get their constructor
 * arguments from the graph by type.
 */
package com.mineRen.fismobile.di

import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.viewmodel.prescription.PrescriptionViewModel
import goodbuy.GoodBuyViewModel
import viewmodel.MobilePhoneViewModel
import onboarding.OnboardingNavigator
import onboarding.OnboardingViewModel
import opportunities.OpportunityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/** Onboarding, opportunities and savings. */
val onboardingModule = module {
    single { get<Retrofit>().create(OnboardingApi::class.java) }
    single { OnboardingNavigator(get()) }
    viewModel { OnboardingViewModel(get(), get()) }
    viewModel { OpportunityViewModel(get(), get()) }
    viewModel { MobilePhoneViewModel(get()) }
    viewModel { GoodBuyViewModel(get()) }
    viewModel { PrescriptionViewModel(get()) }
}
