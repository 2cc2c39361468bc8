/*
 * Builds a Session from the cursor's current row by reading each column by name, so the cursor
 * must already point at a valid row and a missing column throws. Integer flags become booleans and
 * an unrecognized state code falls back to TRIM_CRASH.
 */
package com.dynatrace.android.sessionreplay.data.mappers

import android.database.Cursor

import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionState

class SessionMapper : Mapper<Cursor, Session> {
    override fun map(source: Cursor): Session {
        val visitId = source.getString(source.getColumnIndexOrThrow("visit_id"))!!
        // The session id is the part of the visit id before the first underscore, for example
        // "abc_2" gives "abc"; a visit id without an underscore is used whole.
        val sessionId = visitId.split("_")[0]
        val deviceHeight = source.getInt(source.getColumnIndexOrThrow("device_height"))
        val deviceWidth = source.getInt(source.getColumnIndexOrThrow("device_width"))
        // Only the value 1 counts as true; 0 or any other integer gives false.
        val isPartiallySent =
            source.getInt(source.getColumnIndexOrThrow("is_partially_sent")) == 1
        val isCrashed =
            source.getInt(source.getColumnIndexOrThrow("did_crash")) == 1
        val lastEventTimestampColumn =
            source.getColumnIndexOrThrow("last_event_timestamp")
        // The timestamp column may be null, and it is checked first so a null is not read as 0 by
        // getLong.
        val lastEventTimestamp = if (source.isNull(lastEventTimestampColumn)) {
            null
        } else {
            source.getLong(lastEventTimestampColumn)
        }
        // When fromState returns null for the stored code, the session is treated as TRIM_CRASH.
        val state = SessionState.fromState(
            source.getInt(
                source.getColumnIndexOrThrow("state")
            )
        ) ?: SessionState.TRIM_CRASH
        return Session(
            sessionId,
            visitId,
            deviceHeight,
            deviceWidth,
            isPartiallySent,
            isCrashed,
            lastEventTimestamp,
            state
        )
    }
}
