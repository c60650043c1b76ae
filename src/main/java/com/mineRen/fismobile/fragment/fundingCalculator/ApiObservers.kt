package com.mineRen.fismobile.fragment.fundingCalculator

import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The request holder's observe in the form the conditions screen calls on its save request. */
fun <T> ResultHolder<T>.observeApi(
    owner: LifecycleOwner,
    showSpinnerOnLoad: () -> Unit,
    hideSpinnerOnLoad: () -> Unit,
    navigateOnSuccess: (T) -> Unit,
    onError: (ApiException) -> Unit
) = observe(owner, navigateOnSuccess, showSpinnerOnLoad, hideSpinnerOnLoad, onError)
