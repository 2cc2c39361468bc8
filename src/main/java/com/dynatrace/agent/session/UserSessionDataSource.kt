/*
 * Stores one 3rd-gen user session in a Preferences DataStore under three keys: user id, session id
 * and sequence number. getSession takes the first emission of the data flow and builds a session
 * only when all three keys are present. updateSession writes all three keys, or removes all three
 * for null or UserSession.DISABLED. Both paths run the sequence through sanitizeSequence. Read,
 * mapping and write errors are logged and swallowed, so callers get null or a log entry rather
 * than an exception.
 */
package com.dynatrace.agent.session

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dynatrace.android.agent.util.Utility
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class UserSessionDataSource(private val dataStore: DataStore<Preferences>) {

    object Keys {
        val USER_ID_3GEN = stringPreferencesKey("user_id_3gen")
        val SESSION_ID_3GEN = stringPreferencesKey("session_id_3gen")
        val SESSION_SEQ_3GEN = longPreferencesKey("session_seq_3gen")
    }

    internal suspend fun getSession(): UserSession? =
        dataStore.data
            .catch { exception ->
                Utility.devLog("dtxStorage",
                    "reading data: 3rd-gen session could not be retrieved",
                    exception)
                // A failed read is replaced by empty preferences, so the map step reports the
                // session as not stored instead of failing.
                emit(emptyPreferences())
            }
            .map { userPreferences: Preferences ->
                val userId = userPreferences[Keys.USER_ID_3GEN]
                val sessionId = userPreferences[Keys.SESSION_ID_3GEN]
                val sessionSeq = userPreferences[Keys.SESSION_SEQ_3GEN]

                // A partial record, such as ids without a sequence, counts as no session at all.
                return@map if (userId == null || sessionId == null || sessionSeq == null) {
                    Utility.devLog("dtxStorage", "3gen session is not stored")
                    null
                } else {
                    UserSession(sessionId, userId, sanitizeSequence(sessionSeq), true)
                }
            }
            .catch { exception ->
                Utility.devLog("dtxStorage",
                    "mapping data: 3rd-gen session could not be retrieved",
                    exception)
                // Errors thrown inside the map step also turn into null, so neither stage throws
                // to the caller.
                emit(null)
            }
            .first()

    internal suspend fun updateSession(newSession: UserSession?) {
        try {
            // DataStore applies the whole edit block as one write, so the three keys change
            // together.
            dataStore.edit { currentSessionInfo ->
                if (newSession == null || newSession == UserSession.DISABLED) {
                    currentSessionInfo.remove(Keys.USER_ID_3GEN)
                    currentSessionInfo.remove(Keys.SESSION_ID_3GEN)
                    currentSessionInfo.remove(Keys.SESSION_SEQ_3GEN)
                } else {
                    currentSessionInfo[Keys.USER_ID_3GEN] = newSession.userId
                    currentSessionInfo[Keys.SESSION_ID_3GEN] = newSession.sessionId
                    // The sequence is sanitized on write as well as on read, so stored values stay
                    // inside the valid range.
                    currentSessionInfo[Keys.SESSION_SEQ_3GEN] =
                        sanitizeSequence(newSession.sequenceNumber)
                }
            }
            Utility.devLog("dtxStorage", "3rd-gen session is updated: $newSession")
        } catch (e: Exception) {
            Utility.devLog("dtxStorage", "3rd-gen session cannot be updated", e)
        }
    }

    /**
     * Values 0, -5 or 1_000_000_000_000_000 return SESSION_SEQUENCE_3GEN_MIN, which is 1, and are
     * logged; 42 is returned unchanged.
     */
    private fun sanitizeSequence(sequence: Long): Long =
        if (sequence in 1..UserSessionGenerator.SESSION_SEQUENCE_3GEN_MAX)
            sequence else UserSessionGenerator.SESSION_SEQUENCE_3GEN_MIN.also {
            Utility.devLog("dtxStorage",
                "session sequence 3gen is out of range and will be reset to $it")
        }
}
