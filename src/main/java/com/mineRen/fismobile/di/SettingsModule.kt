/*
 * Builds the settings Koin module. The settings API comes from the Retrofit in the graph. One
 * NotificationMethodSelection is held for the whole container, so every view model that asks for
 * it gets the same object. The remaining view models take their arguments from the graph by type.
 */
package com.mineRen.fismobile.di

import addnumber.AddNumberViewModel
import com.mineRen.fismobile.api.SettingsApi
import com.mineRen.fismobile.viewmodel.MessageSettingItemViewModel
import com.mineRen.fismobile.viewmodel.NotificationMethodSelection
import com.mineRen.fismobile.viewmodel.SettingsViewModel
import editnumber.EditMobileNumberViewModel
import viewmodel.MessageViewModel
import viewmodel.AppSettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import viewmodel.CommunicationsViewModel

val settingsModule = module {
    single { get<Retrofit>().create(SettingsApi::class.java) }
    single { NotificationMethodSelection() }
    viewModel { AppSettingsViewModel(get()) }
    viewModel { SettingsViewModel(get()) }
    viewModel { MessageViewModel(get(), get()) }
    viewModel { MessageSettingItemViewModel(get(), get()) }
    viewModel { AddNumberViewModel(get()) }
    viewModel { EditMobileNumberViewModel(get()) }
    viewModel { CommunicationsViewModel(get()) }
}
