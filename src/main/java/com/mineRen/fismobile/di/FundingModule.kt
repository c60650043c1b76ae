package com.mineRen.fismobile.di

import org.koin.dsl.module

/** Funding calculator, high yield, online repayment, contributions, FAQ, web pages and documents. */
val fundingModule = module {
}
