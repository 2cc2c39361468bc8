/*
 * Stores sessions in the session table keyed by visit_id and maps each row to a Session through
 * the injected mapper. Creating a session inserts all of its fields and then reads the row back
 * through get, so the caller receives what the database now holds. Each update method writes a
 * single column on the row matching a visit id. It reports NotFound when no row matched, or
 * UpdateError when SQLite throws.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.dynatrace.android.sessionreplay.data.daos.SessionDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionState

internal class SQLSessionDAO(db: SQLiteDatabase, private val mapper: Mapper<Cursor, Session>) :
    BaseSqlDAO<Session>(db, TABLE), SessionDAO {

    override fun map(cursor: Cursor): Session {
        return mapper.map(cursor)
    }

    override fun get(id: String): Result<Session, DataError> {
        // The public id here is the visit id, not a numeric row key, and a missing row maps to
        // NotFound.
        val session = get("visit_id", id)
        if (session != null) {
            return Result.Success(session)
        }
        return Result.Error(DataError.NotFound)
    }

    override fun getAll(): Result<List<Session>, DataError> {
        return Result.Success(getAllRecords())
    }

    override fun create(session: Session): Result<Session, DataError> {
        val values = ContentValues().apply {
            put("visit_id", session.visitId)
            put("device_height", session.deviceHeight)
            put("device_width", session.deviceWidth)
            put("is_partially_sent", session.isPartiallySent)
            put("did_crash", session.didCrash)
            put("last_event_timestamp", session.lastEventTimestamp)
            put("state", session.sessionState.state)
        }

        // The row ID returned by the insert is discarded, and the read-back goes through
        // get(visitId). A successful insert therefore still yields NotFound if no row carries that
        // visit id.
        return try {
            db.insertOrThrow(TABLE, null, values)
            get(session.visitId)
        } catch (e: SQLException) {
            Result.Error(DataError.SaveError(e))
        }
    }

    override fun delete(id: String) {
        delete("visit_id", id)
    }

    override fun deleteAll() {
        deleteAllRecords()
    }

    // Updates

    override fun updateVisitId(oldId: String, newId: String): Result<String, DataError> {
        // Rewrites the key itself. The row is located by oldId, and the success value carries
        // oldId, not newId, so a caller that needs the new key must keep it.
        val values = ContentValues().apply {
            put("visit_id", newId)
        }
        return updateValues(values, oldId)
    }

    override fun updateIsPartiallySent(
        id: String,
        isPartiallySent: Boolean
    ): Result<String, DataError> {
        val values = ContentValues().apply {
            put("is_partially_sent", isPartiallySent)
        }
        return updateValues(values, id)
    }

    override fun updateDidCrash(id: String, didCrash: Boolean): Result<String, DataError> {
        val values = ContentValues().apply {
            put("did_crash", didCrash)
        }
        return updateValues(values, id)
    }

    override fun updateLastEventTimestamp(
        id: String,
        lastEventTimestamp: Long
    ): Result<String, DataError> {
        val values = ContentValues().apply {
            put("last_event_timestamp", lastEventTimestamp)
        }
        return updateValues(values, id)
    }

    override fun updateState(id: String, state: SessionState): Result<String, DataError> {
        val values = ContentValues().apply {
            put("state", state.state)
        }
        return try {
            // update returns the count of affected rows, so 0 means no session has this visit id
            // and becomes NotFound. The matching and error handling are the same as in
            // updateValues.
            val updated = db.update(TABLE, values, "visit_id = ?", arrayOf(id))
            if (updated > 0) Result.Success(id) else Result.Error(DataError.NotFound)
        } catch (e: SQLException) {
            Result.Error(DataError.UpdateError(e))
        }
    }

    // Private helpers

    private fun updateValues(values: ContentValues, id: String): Result<String, DataError> {
        return try {
            // The single-column updates share this helper. A visit_id match on zero rows yields
            // NotFound, a thrown SQLException yields UpdateError, and success echoes the id used
            // for the lookup.
            val updated = db.update(TABLE, values, "visit_id = ?", arrayOf(id))
            if (updated > 0) Result.Success(id) else Result.Error(DataError.NotFound)
        } catch (e: SQLException) {
            Result.Error(DataError.UpdateError(e))
        }
    }

    private companion object {
        private const val TABLE = "session"
    }
}
