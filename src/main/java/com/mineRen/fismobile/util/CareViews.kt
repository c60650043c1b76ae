/*
 * Small helpers for care screens: a highlight background, a two-way field binding, and a wrapper
 * over ResultHolder.observe with named callbacks.
 */
package com.mineRen.fismobile.util

import android.view.View
import android.widget.EditText
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.viewmodel.ResultHolder
import util.bindTwoWay

fun View.highlight() = setBackgroundResource(R.color.care_highlight)

/**
 * Only delegates to bindTwoWay, tying the field and the EditText in both directions.
 */
fun disableForTyping(field: ObservableField<String>, editText: EditText) = bindTwoWay(field, editText)

/**
 * onFinished defaults to a no-op so callers can omit it; every argument goes to observe in the
 * same order.
 */
fun <T> ResultHolder<T>.observeResult(
    owner: LifecycleOwner, onSuccess: (T) -> Unit, onWaiting: () -> Unit, onFinished: () -> Unit = {}, onError: (ApiException) -> Unit
) = observe(owner, onSuccess, onWaiting, onFinished, onError)
