/*
 * Sets up the app process at startup. In the monitoring agent's internal process it only starts
 * the replay process; otherwise it runs Koin, the two view inflation hooks, Hawk, Restring, Stripe
 * and Dynatrace setup in a fixed order after the base onCreate. The companion keeps the instance
 * assigned at construction, so other code can reach the application Context without holding a
 * reference.
 */
package com.m1.mobile

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.dynatrace.android.agent.Dynatrace
import com.dynatrace.android.agent.conf.DataCollectionLevel
import com.dynatrace.android.agent.conf.UserPrivacyOptions
import com.dynatrace.android.callback.Callback
import com.dynatrace.android.internal.api.InstrumentorApi
import com.dynatrace.android.internal.api.ProcessAnalyzer
import com.m1.mobile.di.m1AppModule
import com.m1.mobile.di.repoModule
import com.m1.mobile.di.viewModelModule
import com.m1.mobile.utils.ext.decrypt
import com.orhanobut.hawk.Hawk
import com.stripe.android.PaymentConfiguration

import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.viewpump.ViewPump

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin

class M1Application : Application() {

    override fun onCreate() {
        // Returning here skips super.onCreate and every setup step in that process.
        if (ProcessAnalyzer.isInternalProcess()) {
            InstrumentorApi.startReplayProcess(this)
            return
        } else {
            // Called before super.onCreate, ahead of all other startup work.
            Callback.onCreate(this)
            super.onCreate()
            // Forces the light theme app-wide, whatever the system setting.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            setupKoin()
            setupCalligraphy()
            Companion.applicationContext()
            setupHawk()
            setupRestring()
            setupStripe()
            setupDynaTrace()
        }
    }

    private fun setupDynaTrace() {
        val privacyOptions = UserPrivacyOptions.builder()
            .withDataCollectionLevel(DataCollectionLevel.USER_BEHAVIOR)     // enable user behavior monitoring.
            .withCrashReportingOptedIn(true)                                // automatically report crashes
            .withCrashReplayOptedIn(true)                                   // automatically record crashes
            .build()

        Dynatrace.applyUserPrivacyOptions(privacyOptions)

    }

    private fun setupStripe() {
        // The key is kept encrypted in the source and decrypted on every launch; decrypt's result
        // is converted with toString before Stripe receives it.
        PaymentConfiguration.init(
            applicationContext,
            decrypt("hYUxwf4lrjqVxHbKT3eMZqrU8AYp1gpw49IlIw4Zj2It3JR2CWmGOC9MwbBcxXtUoGN3ruo3L4Zn1eGmBo+Hf3PZJ0tZeXawIMyqgs6F8e5ztrAKwLHTPJp555JE13G0jJTUa3KICiSoJkrHCl7c+xQ5brN8cdm9o9vU:fZEIzUFvZqgsLcwp").toString()
        )
    }

    private fun setupRestring() {
        Restring.init(this)
        // This is the dev.b3nedikt ViewPump, separate from the io.github.inflationx one
        // initialized in setupCalligraphy.
        ViewPump.init(RewordInterceptor)
    }

    private fun setupKoin() {
        // Koin allows a single global start per process; the three modules are loaded into that
        // context.
        startKoin {
            androidContext(this@M1Application)
            loadKoinModules(listOf(m1AppModule, repoModule, viewModelModule))
        }
    }

    private fun setupCalligraphy() {
        io.github.inflationx.viewpump.ViewPump.init(
            io.github.inflationx.viewpump.ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/DINPro.otf")
                            .build()
                    )
                )
                .build()
        )
    }

    companion object {
        private var instance: M1Application? = null

        fun applicationContext(): Context {
            // Throws NullPointerException if no M1Application has been constructed yet.
            return instance!!.applicationContext
        }
    }

    init {
        // Runs at construction, before onCreate, so applicationContext() already works inside the
        // setup steps.
        instance = this
    }

    private fun setupHawk() {
        Hawk.init(this)
            .build()
    }

}
