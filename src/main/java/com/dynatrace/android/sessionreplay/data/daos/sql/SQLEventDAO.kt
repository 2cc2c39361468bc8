/*
 * Stores events in the event table and keeps the checkpoints of gesture events in a separate table
 * through the injected CheckpointDAO. On writes, fromEventMapper turns an event into
 * ContentValues, and gesture checkpoints are created after the event row. On reads, toEventMapper
 * builds each event, and map reattaches its checkpoints with one extra query per gesture event.
 * Database errors on create and update come back as SaveError results.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.CheckpointDAO
import com.dynatrace.android.sessionreplay.data.daos.EventDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.GestureEvent
import com.dynatrace.android.sessionreplay.model.Result

/**
 * DAO layer for managing the event data with SQL storage. Uses [toEventMapper] instances to map between
 * cursor data and domain model objects.
 */
internal class SQLEventDAO(
  db: SQLiteDatabase,
  private val toEventMapper: Mapper<Cursor, Event>,
  private val fromEventMapper: Mapper<Event, ContentValues>,
  private val checkpointDAO: CheckpointDAO
) : BaseSqlDAO<Event>(db, TABLE), EventDAO {

  override fun get(id: String): Result<Event, DataError> {
    return get("_id", id)?.let { Result.Success(it) } ?: Result.Error(DataError.NotFound)
  }

  override fun getAll(): Result<List<Event>, DataError> {
    return Result.Success(getAllRecords())
  }

  override fun getByVisitId(visitId: String): Result<List<Event>, DataError> {
    // Returns newest first by start_time.
    return Result.Success(getByAttribute("visit_id", visitId, "start_time DESC"))
  }

  override fun getBetweenSystemTimes(
    systemStartTime: Long,
    systemEndTime: Long
  ): Result<List<Event>, DataError> {
    // Both bounds are inclusive, and results come newest first by system_time.
    return Result.Success(getByRange(
      "system_time",
      systemStartTime.toString(),
      systemEndTime.toString(),
      "system_time DESC"
    ))
  }

  override fun create(event: Event, visitId: String): Result<Event, DataError> {
    return try {
      db.insertOrThrow(TABLE, null, createContentValues(event, visitId))

      // Checkpoints are written only after the event row exists. Their own results are discarded,
      // so a failed checkpoint save does not fail the event.
      if (event is GestureEvent) {
        event.checkpoints.forEach { checkpoint -> checkpointDAO.create(checkpoint, event.id) }
      }

      get(event.id)
    } catch (e: SQLException) {
      Result.Error(DataError.SaveError(e))
    }
  }

  override fun update(events: List<Event>): Result<List<Event>, DataError> {
    return try {
      // A null visitId leaves visit_id untouched. Rows are updated one by one without a
      // transaction, so an exception part-way keeps the earlier updates, and the success value is
      // the input list, not re-read rows.
      events.forEach { event ->
        db.update(TABLE, createContentValues(event, null), "_id = ?", arrayOf(event.id))
      }

      Result.Success(events)
    } catch (e: SQLException) {
      Result.Error(DataError.SaveError(e))
    }
  }

  override fun delete(id: String) {
    delete("_id", id)
  }

  override fun deleteAll(eventsIds: List<String>) {
    // An empty list would otherwise produce an empty IN list.
    if (eventsIds.isEmpty()) {
      return
    }

    val selectionArgs = arrayListOf<String>()
    var placeholders = ""
    eventsIds.forEach { id ->
      selectionArgs.add(id)
      placeholders += " ?,"
    }
    // For ids a and b, placeholders is " ?, ?," and the clause becomes "_id IN ( ?, ?)".
    val whereClause = "_id IN (${placeholders.removeSuffix(",")})"

    deleteAllRecords(whereClause, selectionArgs.toTypedArray())
  }

  override fun map(cursor: Cursor): Event {
    val event = toEventMapper.map(cursor)
    if (event is GestureEvent) {
      // A null from getOrNull leaves the gesture with no added checkpoints.
      checkpointDAO.getByEventId(event.id).getOrNull()?.forEach { checkpoint ->
        event.addCheckpoint(checkpoint)
      }
    }

    return event
  }

  private fun createContentValues(event: Event, visitId: String?): ContentValues {
    val values = fromEventMapper.map(event)

    visitId?.let {
      values.put("visit_id", visitId)
    }

    return values
  }

  private companion object {
    const val TABLE = "event"
  }
}
