/*
 * Resolves the documents view model through Koin in the store given by the owner function, so
 * fragments using the same activity owner share one instance.
 */
package com.zenrador.fismobile.fragment.resources

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.DocumentsViewModel

internal class DocumentsViewModelProvider(private val fragment: Fragment, private val ownerProvider: Function0<ViewModelStoreOwner>) : Function0<DocumentsViewModel> {
    override fun invoke(): DocumentsViewModel = fragment.getViewModel(ownerProducer = ownerProvider)
}
