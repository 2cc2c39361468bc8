package com.dynatrace.agent.lifecycle

import android.content.Context
import android.content.SharedPreferences
import com.dynatrace.android.agent.util.Utility

/**
 * Persists a `isNewUser` flag backed by SharedPreferences, starting from the SDK's
 * dedicated prefs file. On the very first evaluation (i.e. when `isNewUser` is absent
 * from the new prefs file) the class performs a one-time check of the legacy prefs file
 * to decide whether an existing installation can be considered already-seen. The result
 * is written to `NEW_USER_PREFS` so subsequent calls are served directly from there
 * without touching legacy storage.
 */
internal class NewUserCheckerImpl(
    private val prefs: SharedPreferences,
    private val legacyPrefsProvider: () -> SharedPreferences,
) : NewUserChecker {
    constructor(context: Context) : this(
        context.getSharedPreferences(NEW_USER_PREFS, Context.MODE_PRIVATE),
        { context.getSharedPreferences(LEGACY_SHARED_PREFERENCES, Context.MODE_PRIVATE) },
    )

    /**
     * Seeding runs once per instance at construction, so isNewUser never falls back to its false
     * default for an unseeded file.
     */
    init {
        checkLegacyIfNeeded()
    }

    override fun isNewUser(): Boolean {
        val value = prefs.getBoolean(KEY_IS_NEW_USER, false)
        Utility.devLog(TAG, "new user check: isNewUser=$value")
        return value
    }

    /**
     * Reads the legacy prefs file to decide whether this is a new user and writes the
     * result to `NEW_USER_PREFS`. Does nothing if the flag is already present.
     */
    private fun checkLegacyIfNeeded() {
        // A stored value, true or false, wins over legacy storage; markSent's false is never
        // overwritten by reseeding.
        if (prefs.contains(KEY_IS_NEW_USER)) return
        // An installation is new only when the legacy file lacks the sent marker; the marker's
        // value is ignored, only its presence counts.
        val resolved = isNewAccordingToLegacy()
        // apply writes asynchronously, but the in-memory prefs reflect the value immediately for
        // later reads.
        prefs.edit().putBoolean(KEY_IS_NEW_USER, resolved).apply()
        Utility.devLog(TAG, "new user check: first evaluation, isNewUser=$resolved (seeded from legacy)")
    }

    override fun markSent() {
        prefs.edit().putBoolean(KEY_IS_NEW_USER, false).apply()
        Utility.devLog(TAG, "new user check: flag marked as sent")
    }

    /**
     * The provider is invoked only here, so the legacy file is opened only on first evaluation.
     */
    private fun isNewAccordingToLegacy(): Boolean = !legacyPrefsProvider().contains(LEGACY_KEY_NEW_VISITOR_SENT)

    companion object {
        private const val NEW_USER_PREFS = "dynatrace-new-user"
        private const val KEY_IS_NEW_USER = "is_new_user"

        // Legacy prefs file and key.
        private const val LEGACY_SHARED_PREFERENCES = "com.dynatrace.android.dtxPref"
        private const val LEGACY_KEY_NEW_VISITOR_SENT = "DTXNewVisitorSent"

        private const val TAG = "dtxLifecycle"
    }
}
