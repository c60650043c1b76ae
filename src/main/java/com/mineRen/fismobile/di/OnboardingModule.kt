package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Onboarding, opportunities and savings. */
val onboardingModule = module {
}
