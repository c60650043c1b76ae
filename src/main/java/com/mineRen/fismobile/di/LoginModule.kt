/*
 * Registers the login API, a shared MfaSession, and the sign-in, two-factor, bill pay and sign-up
 * view models.
 */
package com.mineRen.fismobile.di

import billpay.BillPayViewModel
import com.mineRen.fismobile.api.LoginApi
import login.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import signup.RegistrationViewModel
import signup.SignUpFlowViewModel
import twofa.MfaSession
import twofa.TwoFaViewModel
import viewmodel.SignUpViewModel

val loginModule = module {
    single { get<Retrofit>().create(LoginApi::class.java) }
    // Registered as a single, so every screen of the two-factor flow sees the same MfaSession.
    single { MfaSession() }
    viewModel { LoginViewModel() }
    viewModel { TwoFaViewModel() }
    viewModel { BillPayViewModel(get(), get(), get()) }
    viewModel { SignUpViewModel() }
    viewModel { SignUpFlowViewModel(get()) }
    // userName must be passed as a parameter.
    viewModel { (userName: String) -> RegistrationViewModel(userName, get()) }
}
