package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Settings, messages and notifications. */
val settingsModule = module {
}
