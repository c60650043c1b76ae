/*
 * Declares the profile area's Koin bindings. The profile API is built from Retrofit and feeds one
 * shared ProfileRepository, and FeatureChecker and PermissionChecker are single instances too.
 * View models get their dependencies by type. Some also take values the caller passes in, read by
 * position from params.values.
 */
package com.mineRen.fismobile.di

import com.mineRen.fismobile.api.ProfileApi
import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.profile.ProfileRepository
import feature.FeatureChecker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import permissions.PermissionChecker
import profile.ProfileViewModel
import retrofit2.Retrofit
import viewmodel.AccountValidationViewModel
import viewmodel.AddDependentAccountViewModel
import viewmodel.EditProfileViewModel
import viewmodel.EditViewModel
import viewmodel.HsaAccountFormViewModel
import viewmodel.HsaContributionsFormViewModel
import viewmodel.HsaContributionsViewModel
import viewmodel.ProfileBaseViewModel
import viewmodel.ReimbursementViewModel
import viewmodel.WithdrawalAccountViewModel

/** Profile, dependents, HSA contributions, bank accounts and bill pay. */
val profileModule = module {
    single { get<Retrofit>().create(ProfileApi::class.java) }
    single { ProfileRepository(get()) }
    single { FeatureChecker(get()) }
    single { PermissionChecker(get()) }

    viewModel { HsaAccountFormViewModel(get(), get()) }
    viewModel { ProfileViewModel(get(), get(), get()) }
    viewModel { EditProfileViewModel(get()) }
    viewModel { ReimbursementViewModel() }
    // Parameter 0 is optional: if it is missing or is not a ProfileUser, it becomes null instead
    // of failing.
    viewModel { params -> WithdrawalAccountViewModel(params.values.getOrNull(0) as? ProfileUser, get(), get()) }
    // The Dependent at index 0 is required, so a missing or wrong-typed value throws when the view
    // model is created. Index 1 falls back to null.
    viewModel { params -> EditViewModel(params.values[0] as Dependent, params.values.getOrNull(1) as? ProfileUser, get()) }
    viewModel { ProfileBaseViewModel(get()) }
    viewModel { AddDependentAccountViewModel(get()) }
    viewModel { params -> AccountValidationViewModel(params.values.getOrNull(0) as? String, get()) }
    viewModel { HsaContributionsViewModel(get()) }
    // The runtime can check only that the value is a List, not its element type, so the warning is
    // suppressed. A missing second value gives an empty custodian list.
    viewModel { params ->
        @Suppress("UNCHECKED_CAST")
        HsaContributionsFormViewModel(
            params.values.getOrNull(0) as? ExternalBankAccount,
            params.values.getOrNull(1) as? List<HsaCustodian> ?: emptyList(),
            get()
        )
    }
}
