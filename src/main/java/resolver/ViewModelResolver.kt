@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package resolver

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** Koin view-model lookups for a store owner (a graph's back-stack entry, an activity, a fragment). */
object ViewModelResolver {
    fun <T : ViewModel> getViewModel(scope: Scope, owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?): T =
        resolveViewModel(clazz, owner.viewModelStore, null,
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty, qualifier, scope)

    fun <T : ViewModel> getViewModel(fragment: Fragment, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        resolveViewModel(clazz, fragment.viewModelStore, null, fragment.defaultViewModelCreationExtras, qualifier,
            fragment.getKoinScope(), parameters)
}
