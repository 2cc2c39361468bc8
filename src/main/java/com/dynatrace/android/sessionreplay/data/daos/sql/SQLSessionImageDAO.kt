/*
 * Stores session images in the sessionimage table, where the caller supplies each image's id along
 * with its visit and screenshot ids. Creating an image inserts the row and re-reads it by that id.
 * Lookups by visit return every matching image, and the injected mapper turns rows into
 * SessionImage objects.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.dynatrace.android.sessionreplay.data.daos.SessionImageDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.SessionImage

internal class SQLSessionImageDAO(db: SQLiteDatabase, private val mapper: Mapper<Cursor, SessionImage>) : BaseSqlDAO<SessionImage>(db, TABLE), SessionImageDAO {

    override fun get(id: String): Result<SessionImage, DataError> {
        val image = get("id", id)
        if (image != null) {
            return Result.Success(image)
        }
        return Result.Error(DataError.NotFound)
    }

    override fun getAll(): Result<List<SessionImage>, DataError> {
        return Result.Success(getAllRecords())
    }

    override fun getByVisitId(visitId: String): Result<List<SessionImage>, DataError> {
        // Success is returned whatever getByAttribute yields, so no match is not treated as
        // NotFound.
        val images = getByAttribute("visit_id", visitId)
        return Result.Success(images)
    }

    override fun create(sessionImage: SessionImage): Result<SessionImage, DataError> {
        val values = getSessionImageContentValues(sessionImage)

        try {
            // The id comes from the caller instead of being generated, so the read-back by
            // sessionImage.id locates the row just written. An SQLException becomes SaveError.
            db.insertOrThrow(TABLE, null, values)
            return get(sessionImage.id)
        } catch (e: SQLException) {
            return Result.Error(DataError.SaveError(e))
        }
    }

    override fun delete(id: String) {
        delete("id", id)
    }

    override fun deleteAll() {
        deleteAllRecords()
    }

    override fun map(cursor: Cursor): SessionImage {
        return mapper.map(cursor)
    }

    private fun getSessionImageContentValues(sessionImage: SessionImage): ContentValues {
        return ContentValues().apply {
            put("id", sessionImage.id)
            put("visit_id", sessionImage.visitId)
            put("screenshot_id", sessionImage.screenshotId)
        }
    }

    companion object {
        private const val TABLE = "sessionimage"
    }
}
