package com.mineRen.fismobile.util

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun Fragment.currentNode() = findNavController()
