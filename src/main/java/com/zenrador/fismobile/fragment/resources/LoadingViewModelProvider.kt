/*
 * Resolves the loading view model through Koin in the owner's store, so screens using the activity
 * as owner share one loading state.
 */
package com.zenrador.fismobile.fragment.resources

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.LoadingViewModel

internal class LoadingViewModelProvider(private val fragment: Fragment, private val ownerProvider: Function0<ViewModelStoreOwner>) : Function0<LoadingViewModel> {
    override fun invoke(): LoadingViewModel = fragment.getViewModel(ownerProducer = ownerProvider)
}
