/*
 * Fragment and view shortcuts: the host activity cast to BaseActivity, and navigate variants that
 * forward to the NavController with optional arguments and options.
 */
package com.mineRen.fismobile.util

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import base.BaseActivity

/** The screen's host activity (every activity of the app is a BaseActivity). */
val Fragment.baseActivity: BaseActivity<*>
    get() = requireActivity() as BaseActivity<*>

/**
 * This extension and the function below would both compile to a static baseActivity(Fragment), so
 * each gets its own JVM name.
 */
@JvmName("baseActivityOf")
fun Fragment.baseActivity(): BaseActivity<*> = baseActivity

@JvmName("baseActivityOfFragment")
fun baseActivity(fragment: Fragment): BaseActivity<*> = fragment.baseActivity

fun Fragment.navigate(destinationId: Int, arguments: Bundle? = null) =
    findNavController().navigate(destinationId, arguments)

fun Fragment.navigate(destinationId: Int, arguments: Bundle?, navOptions: NavOptions?) =
    findNavController().navigate(destinationId, arguments, navOptions)

/**
 * The lambda configures a fresh NavOptions.Builder, which is then built, e.g. {
 * it.setLaunchSingleTop(true) }.
 */
fun Fragment.navigate(destinationId: Int, arguments: Bundle?, navOptions: (NavOptions.Builder) -> Unit) =
    findNavController().navigate(destinationId, arguments, NavOptions.Builder().also(navOptions).build())

/**
 * Finds the controller through the view's hierarchy, not through a fragment.
 */
fun View.navigate(destinationId: Int) = findNavController().navigate(destinationId)

fun Fragment.navigateTo(destinationId: Int) = findNavController().navigate(destinationId)
