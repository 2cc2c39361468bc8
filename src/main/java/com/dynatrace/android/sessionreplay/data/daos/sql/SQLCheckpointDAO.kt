/*
 * Persists checkpoints in the checkpoint table, each row linked to its owning event by event_id.
 * Inserts build ContentValues by hand, call insertOrThrow and then read the row back through the
 * inherited query helpers, so callers receive what the mapper produces from the stored row.
 * Lookups and deletes go through BaseSqlDAO, and the injected mapper turns each cursor row into a
 * Checkpoint.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.CheckpointDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.Checkpoint
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Result

/**
 * DAO layer for managing the checkpoint data with SQL storage. Uses [mapper] instances to map between
 * data and domain objects.
 */
internal class SQLCheckpointDAO(db: SQLiteDatabase, private val mapper: Mapper<Cursor, Checkpoint>) :
  BaseSqlDAO<Checkpoint>(db, TABLE), CheckpointDAO {

  override fun get(id: Long): Result<Checkpoint, DataError> {
    // A missing row becomes NotFound rather than null, and the numeric id is passed as text to the
    // _id match.
    return get("_id", id.toString())?.let { Result.Success(it) } ?: Result.Error(DataError.NotFound)
  }

  override fun getByEventId(eventId: String): Result<List<Checkpoint>, DataError> {
    // Always Success, so a missing event gives an empty list, not an error.
    return Result.Success(getByAttribute("event_id", eventId))
  }

  override fun create(checkpoint: Checkpoint, eventId: String): Result<Checkpoint, DataError> {
    val values = ContentValues()
    values.put("_id", checkpoint.id)
    values.put("elapsed_time", checkpoint.elapsedTime)
    values.put("x", checkpoint.x)
    values.put("y", checkpoint.y)
    values.put("event_id", eventId)

    return try {
      // The readback uses the row id that insertOrThrow returns, matched against _id, not
      // checkpoint.id.
      val insertedId = db.insertOrThrow(TABLE, null, values)

      get(insertedId)
    } catch (e: SQLException) {
      Result.Error(DataError.SaveError(e))
    }
  }

  override fun delete(id: Long) {
    delete("_id", id.toString())
  }

  override fun map(cursor: Cursor): com.dynatrace.android.sessionreplay.model.Checkpoint {
    return mapper.map(cursor)
  }

  private companion object {
    const val TABLE = "checkpoint"
  }
}
