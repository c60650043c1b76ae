package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Sign-in, two-factor and sign-up. */
val loginModule = module {
}
