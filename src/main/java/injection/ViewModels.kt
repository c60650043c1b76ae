/*
 * Resolves view models through Koin into a fragment's view model store, so they live as long as
 * that store; the opt-in permits the internal Koin API these calls use.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package injection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel as koinResolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** The fragment's own view model of [clazz], made by Koin. */
fun <T : ViewModel> Fragment.resolveViewModel(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
    koinResolveViewModel(clazz, viewModelStore, null, defaultViewModelCreationExtras, qualifier, getKoinScope(), parameters)

/**
 * Uses the given Koin scope instead of the fragment's own and passes no parameters.
 */
fun <T : ViewModel> resolveViewModel(scope: Scope, owner: Fragment, clazz: KClass<T>, qualifier: Qualifier?): T =
    koinResolveViewModel(clazz, owner.viewModelStore, null, owner.defaultViewModelCreationExtras, qualifier, scope)
