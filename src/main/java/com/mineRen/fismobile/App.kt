/*
 * Starts Koin when the app starts, giving it the application context and the core, login,
 * onboarding, home, profile, settings, care and funding modules, so that dependencies can be
 * injected from then on.
 */
package com.mineRen.fismobile

import android.app.Application
import com.mineRen.fismobile.di.careModule
import com.mineRen.fismobile.di.coreModule
import com.mineRen.fismobile.di.fundingModule
import com.mineRen.fismobile.di.homeModule
import com.mineRen.fismobile.di.loginModule
import com.mineRen.fismobile.di.onboardingModule
import com.mineRen.fismobile.di.profileModule
import com.mineRen.fismobile.di.settingsModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(
                coreModule, loginModule, onboardingModule, homeModule, profileModule, settingsModule,
                careModule, fundingModule
            )
        }
    }
}
