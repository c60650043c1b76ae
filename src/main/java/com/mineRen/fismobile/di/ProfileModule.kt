package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Profile, dependents, HSA contributions, bank accounts and bill pay. */
val profileModule = module {
}
