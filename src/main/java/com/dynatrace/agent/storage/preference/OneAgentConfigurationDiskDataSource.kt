package com.dynatrace.agent.storage.preference

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dynatrace.android.agent.util.Utility
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Keeps the agent version string in a preferences DataStore; both reading and writing log failures
 * instead of throwing them.
 */
class OneAgentConfigurationDiskDataSource(
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun getVersionOrNull(): String? {
        return dataStore.data
            .catch { ex ->
                Utility.devLog(
                    "dtxStorage",
                    "reading data: OneAgent version could not be retrieved",
                    ex,
                )
                // Emitting empty preferences after a read error makes the key lookup yield null,
                // so callers get null instead of an exception.
                emit(emptyPreferences())
            }
            .map { it[Keys.AGENT_VERSION] }
            .first()
    }

    suspend fun setVersion(version: String) {
        try {
            dataStore.edit { preferences ->
                preferences[Keys.AGENT_VERSION] = version
            }
            Utility.devLog("dtxStorage", "oneAgent version is updated: $version")
        } catch (ex: Exception) {
            // The error is logged and not rethrown, so callers cannot tell whether the version was
            // saved.
            Utility.devLog("dtxStorage", "oneAgent version cannot be updated", ex)
        }
    }

    object Keys {
        /**
         * Previously stored versions are found by this exact key name.
         */
        val AGENT_VERSION = stringPreferencesKey("oa_agent_version")
    }
}
