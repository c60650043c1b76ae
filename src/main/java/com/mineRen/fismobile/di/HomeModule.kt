package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Home, statements, tax forms and cards. */
val homeModule = module {
}
