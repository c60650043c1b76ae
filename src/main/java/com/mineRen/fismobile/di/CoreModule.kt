/*
 * Registers the app-wide session, the config, the shared view model and the one Retrofit client
 * that every API single builds on.
 */
package com.mineRen.fismobile.di

import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.ApiClient
import com.mineRen.fismobile.api.session.SessionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import config.ConfigRepository
import retrofit2.Retrofit

val coreModule = module {
    single { SessionRepository() }
    single { ConfigRepository() }
    viewModel { shared.SharedViewModel() }
    // The base URL comes from the api_base_url string resource.
    single<Retrofit> { ApiClient.create(androidContext().getString(R.string.api_base_url), get()) }
}
