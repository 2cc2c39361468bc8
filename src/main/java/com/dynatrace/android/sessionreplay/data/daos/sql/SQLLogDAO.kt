/*
 * Saves and reads log entries in the log table, linked to visits by visit_id. create maps a Log
 * into ContentValues, inserts it with insertOrThrow and reads it back through the inherited
 * helpers, reporting an SQLException as SaveError. Cursor rows become Log objects through the
 * LogMapper.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.LogDAO
import com.dynatrace.android.sessionreplay.data.mappers.LogMapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Log
import com.dynatrace.android.sessionreplay.model.Result

/**
 * DAO layer for managing the log data with SQL storage. Uses [mapper] instances to map between
 * data and domain objects.
 */
internal class SQLLogDAO(db: SQLiteDatabase, private val mapper: LogMapper) : BaseSqlDAO<Log>(db, TABLE), LogDAO {

  override fun create(log: Log): Result<Log, DataError> {
    val values = ContentValues()
    values.put("_id", log.id)
    values.put("visit_id", log.visitId)
    values.put("time", log.time)
    values.put("value", log.value)

    return try {
      // The readback uses the row id that insertOrThrow returns, matched against _id.
      val insertedId = db.insertOrThrow(TABLE, null, values)

      get(insertedId)
    } catch (e: SQLException) {
      Result.Error(DataError.SaveError(e))
    }
  }

  override fun get(id: Long): Result<Log, DataError> {
    return get("_id", id.toString())?.let { Result.Success(it) } ?: Result.Error(DataError.NotFound)
  }

  override fun getByVisitId(visitId: String): Result<List<Log>, DataError> {
    // Always Success, and a visit with no logs yields an empty list.
    return Result.Success(getByAttribute("visit_id", visitId))
  }

  override fun deleteAll() {
    // Passes no where clause, so every row in the log table is removed.
    deleteAllRecords()
  }

  override fun map(cursor: Cursor): Log {
    return mapper.map(cursor)
  }

  companion object {
    private const val TABLE = "log"
  }
}
