package com.mineRen.fismobile.fragment.profile

import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavOptions
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

/** Back to a fresh profile screen: the profile graph and everything above it leave the back stack. */
val ProfileNavOptions: NavOptions = NavOptions.Builder().setPopUpTo(R.id.profile_graph, true).build()

/** The saved account's details replace the form and the details it was opened from. */
val DetailsNavOptions: NavOptions = NavOptions.Builder().setPopUpTo(R.id.hsa_contributions_account_details_fragment, true).build()

/** The holder's observe in the parameter names ReimbursementMethodFragment calls it with (success last). */
@JvmName("observeLoadedFailure")
fun <T> ResultHolder<T>.observe(
    owner: LifecycleOwner,
    onLoading: () -> Unit = {},
    onLoaded: () -> Unit = {},
    onFailure: (ApiException) -> Unit = {},
    onSuccess: (T) -> Unit = {}
) = observe(owner, onSuccess, onLoading, onLoaded, onFailure)

/** The holder's observe in the parameter names AccountValidationFragment calls it with. */
@JvmName("observeSpinnerHandleError")
fun <T> ResultHolder<T>.observe(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit = {},
    showSpinner: () -> Unit = {},
    hideSpinner: () -> Unit = {},
    handleError: (ApiException) -> Unit = {}
) = observe(owner, onSuccess, showSpinner, hideSpinner, handleError)
