/*
 * Registers the find-care, eligibility, drug, pharmacy, provider and medicine-cabinet objects with
 * Koin. Singles are shared across the app, while each viewModel entry gives one instance per
 * owning screen. get() fills each constructor argument by its type, from definitions here or in
 * other loaded modules.
 */
package com.mineRen.fismobile.di

import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.fragment.medicinecabinet.RadioPermissionService
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import com.mineRen.fismobile.viewmodel.PrescriptionForm
import com.mineRen.fismobile.viewmodel.participant.ParticipantViewModel
import com.mineRen.fismobile.viewmodel.pharmacy.PharmacySearchViewModel
import com.mineRen.fismobile.viewmodel.provider.ProviderSearchViewModel
import data.ParticipantSession
import employee.EmployeeDataSource
import navigation.ScreenNavigator
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import prescription.PrescriptionSharedViewModel
import retrofit2.Retrofit
import shared.FindCareSharedViewModel
import viewmodel.CareSearchActions
import viewmodel.CareViewModel
import viewmodel.EligibilityViewModel
import viewmodel.FindCareViewModel

/** Find care, eligibility, drugs, pharmacies and the medicine cabinet. */
val careModule = module {
    // Needs the Retrofit single from coreModule, so that module must be loaded too.
    single { get<Retrofit>().create(CareApi::class.java) }
    // createdAtStart builds the navigator as soon as Koin starts, not on first request.
    single(createdAtStart = true) { ScreenNavigator(androidApplication()) }
    single { ParticipantSession(get()) }
    single { EmployeeDataSource(get()) }
    // Registered as a single, so every screen shares one participant view model instance, held
    // outside any ViewModelStore.
    single { ParticipantViewModel(get()) }
    single { RadioPermissionService(androidContext()) }
    single { CareSearchActions() }
    single { PrescriptionForm() }
    viewModel { CareViewModel(get(), get()) }
    viewModel { FindCareViewModel(get(), get()) }
    viewModel { FindCareSharedViewModel() }
    viewModel { EligibilityViewModel(get()) }
    viewModel { PharmacySearchViewModel(get()) }
    viewModel { ProviderSearchViewModel() }
    viewModel { PrescriptionSharedViewModel(get()) }
    viewModel { DrugSearchViewModel(get(), get(), get(), get()) }
    viewModel { MedicineCabinetViewModel(get(), get(), get(), get()) }
}
