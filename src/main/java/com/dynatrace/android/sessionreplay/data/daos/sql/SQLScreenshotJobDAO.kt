/*
 * Persists screenshot jobs in the screenshotjob table, keyed by the id column and tied to a visit
 * and visitor. create flattens a job into ContentValues, inserts it and looks it up again by its
 * own id, so callers get the row as the mapper reads it back. An SQLException during either step
 * becomes a SaveError. Reads, deletes and clearing the table go through BaseSqlDAO, with the
 * injected mapper converting each cursor row.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.ScreenshotJobDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScreenshotJob

/**
 * DAO layer for managing the screenshot job data with SQL storage. Uses [mapper] instances to map between
 * data and domain objects.
 */
internal class SQLScreenshotJobDAO(
  db: SQLiteDatabase,
  private val mapper: Mapper<Cursor, ScreenshotJob>
) : BaseSqlDAO<ScreenshotJob>(db, TABLE), ScreenshotJobDAO {

  override fun get(id: String): Result<ScreenshotJob, DataError> {
    return get("id", id)?.let { Result.Success(it) } ?: Result.Error(DataError.NotFound)
  }

  override fun getAll(): Result<List<ScreenshotJob>, DataError> {
    // Wraps every row of the table in Success, and an empty table gives an empty list.
    return Result.Success(getAllRecords())
  }

  override fun getByVisitId(visitId: String): Result<List<ScreenshotJob>, DataError> {
    return Result.Success(getByAttribute("visit_id", visitId))
  }

  override fun create(screenshotJob: ScreenshotJob): Result<ScreenshotJob, DataError> {
    val screenshotJobContentValues = getScreenshotJobContentValues(screenshotJob)

    return try {
      db.insertOrThrow(TABLE, null, screenshotJobContentValues)

      get(screenshotJob.id)
    } catch (e: SQLException) {
      Result.Error(DataError.SaveError(e))
    }
  }

  override fun delete(id: String) {
    delete("id", id)
  }

  override fun deleteAll() {
    // No where clause, so all screenshot jobs are deleted regardless of visit.
    deleteAllRecords()
  }

  override fun map(cursor: Cursor): ScreenshotJob {
    return mapper.map(cursor)
  }

  private fun getScreenshotJobContentValues(job: ScreenshotJob): ContentValues {
    val values = ContentValues()
    values.put("id", job.id)
    values.put("visit_id", job.visitId)
    values.put("visitor_id", job.visitorId)
    // Only the time property of job.time is stored.
    values.put("time", job.time.time)
    values.put("screenshot_id", job.screenshotId)
    return values
  }

  private companion object {
    const val TABLE = "screenshotjob"
  }
}
