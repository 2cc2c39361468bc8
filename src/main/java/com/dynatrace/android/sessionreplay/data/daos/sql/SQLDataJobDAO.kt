/*
 * Keeps data jobs in the datajob table, keyed by the id column and grouped by visit_id. create
 * turns a DataJob into ContentValues, inserts it and reads it back by the job's own id. Any
 * SQLException during that becomes a SaveError. The other methods delegate to BaseSqlDAO, whose
 * query results the injected mapper converts row by row.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.DataJobDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.DataJob
import com.dynatrace.android.sessionreplay.model.Result

/**
 * DAO layer for managing the data job data with SQL storage. Uses [mapper] instances to map between
 * data and domain objects.
 */
internal class SQLDataJobDAO(
  db: SQLiteDatabase,
  private val mapper: Mapper<Cursor, DataJob>
) : BaseSqlDAO<DataJob>(db, TABLE), DataJobDAO {

  override fun get(id: String): Result<DataJob, DataError> {
    // Matches the text id column, and no matching row gives NotFound.
    return get("id", id)?.let { Result.Success(it) } ?: Result.Error(DataError.NotFound)
  }

  override fun getByVisitId(visitId: String): List<DataJob> {
    return getByAttribute("visit_id", visitId)
  }

  override fun getAll(): List<DataJob> {
    return getAllRecords()
  }

  override fun create(dataJob: DataJob): Result<DataJob, DataError> {
    val dataJobContentValues = getDataJobContentValues(dataJob)

    try {
      db.insertOrThrow(TABLE, null, dataJobContentValues)

      // Reads back by dataJob.id, not the returned row id. An SQLException from either the insert
      // or the readback ends in the catch.
      return get(dataJob.id)
    } catch (e: SQLException) {
      return Result.Error(DataError.SaveError(e))
    }
  }

  override fun delete(id: String) {
    delete("id", id)
  }

  override fun deleteAll() {
    // Passes no where clause, so every data job row is removed.
    deleteAllRecords()
  }

  override fun map(cursor: Cursor): DataJob {
    return mapper.map(cursor)
  }

  private fun getDataJobContentValues(dataJob: DataJob): ContentValues {
    val values = ContentValues()
    values.put("id", dataJob.id)
    values.put("protocol_version", dataJob.protocolVersion)
    values.put("data", dataJob.data)
    values.put("visit_id", dataJob.visitId)
    // startTime is stored through its time property, not as an object.
    values.put("start_time", dataJob.startTime.time)
    return values
  }

  private companion object {
    const val TABLE = "datajob"
  }
}
