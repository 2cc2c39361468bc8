/*
 * Decides whether the app's configured locale can be used by checking whether its resources are
 * actually translated, and falls back to Locale.US when they are not.
 */
package com.ixrerex.core.util

import android.content.Context
import android.content.res.Configuration
import com.ixrerex.core.R
import java.util.Locale

object LocaleUtil {
    /** Returns `true` if the user's language settings are honored. */
    fun checkForLocalization(context: Context): Boolean {
        try {
            Configuration(context.resources.configuration).apply {
                setLocale(Locale.ENGLISH)
            }.let(context::createConfigurationContext).resources.run {
                val englishString = getString(R.string.ixrerex_idtype_pp)
                val defaultContext = context.applicationContext.resources
                val defaultString = context.resources.getString(R.string.ixrerex_idtype_pp)

                // Identical English and current text means no translation was applied, which is
                // acceptable only when the app's first locale is English.
                if (englishString == defaultString) {
                    val defaultLocale = defaultContext.configuration.locales[0]
                    if (defaultLocale?.language != Locale.ENGLISH.language) return false
                }
            }
        } catch (e: Exception) {}
        // Also reached when any step above throws, so a failure counts as localization honored.
        return true
    }

    fun getLocale(context: Context) =
        if (checkForLocalization(context)) context.applicationContext.resources.configuration.locales[0]
        else Locale.US
}
