/*
 * Resolves a color resource against the fragment's context; requireContext throws if the fragment
 * is not attached.
 */
package com.mineRen.fismobile.util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.colorAccessibility(@ColorRes color: Int): Int = ContextCompat.getColor(requireContext(), color)
