/*
 * Returns the host activity as view model store owner; calling it while detached fails the cast.
 */
package com.zenrador.fismobile.fragment.resources

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class DocumentsStoreOwnerProvider(private val fragment: Fragment) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner
}
