package com.mineRen.fismobile.fragment.billpay

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder
import com.mineRen.fismobile.util.navigate

/** The two-factor check was given up by a password screen: it starts again at the choice of delivery. */
fun restartMfaFlow(restart: Boolean, fragment: Fragment) {
    if (restart) fragment.navigate(R.id.payment_2fa_select_code_delivery_fragment)
}

/** The holder's observe in the parameter names EditWithdrawalAccountFragment calls it with. */
@JvmName("observeLoadingFinished")
fun <T> ResultHolder<T>.observe(
    owner: LifecycleOwner,
    onSuccess: (T) -> Unit = {},
    onLoading: () -> Unit = {},
    onLoadingFinished: () -> Unit = {},
    onError: (ApiException) -> Unit = {}
) = observe(owner, onSuccess, onLoading, onLoadingFinished, onError)
