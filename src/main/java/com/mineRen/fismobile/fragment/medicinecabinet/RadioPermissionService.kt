/*
 * Reports whether the app holds location permission, checked again on each call. Either fine or
 * coarse permission alone is enough for true.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RadioPermissionService(private val context: Context) {
    fun hasLocationPermission() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
