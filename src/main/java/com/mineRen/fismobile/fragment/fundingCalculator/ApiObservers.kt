/*
 * Adds observeApi to ResultHolder, which only renames and reorders the arguments of its observe
 * call.
 */
package com.mineRen.fismobile.fragment.fundingCalculator

import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder

/**
 * Success comes fourth here but second in observe.
 */
fun <T> ResultHolder<T>.observeApi(
    owner: LifecycleOwner,
    showSpinnerOnLoad: () -> Unit,
    hideSpinnerOnLoad: () -> Unit,
    navigateOnSuccess: (T) -> Unit,
    onError: (ApiException) -> Unit
) = observe(owner, navigateOnSuccess, showSpinnerOnLoad, hideSpinnerOnLoad, onError)
