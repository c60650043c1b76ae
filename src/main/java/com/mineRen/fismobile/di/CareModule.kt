package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Find care, eligibility, drugs, pharmacies and the medicine cabinet. */
val careModule = module {
}
