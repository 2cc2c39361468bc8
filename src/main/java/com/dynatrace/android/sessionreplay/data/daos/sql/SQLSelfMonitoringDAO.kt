/*
 * Persists self-monitoring records in the selfmonitoring table on top of the BaseSqlDAO helpers.
 * Reads can filter by type alone or by type and visit. Inserts write one row and read it back by
 * its id column, while deletes remove a batch of records in one statement built from their ids.
 * Rows become objects through the injected mapper, and reads always return Success, so Error comes
 * only from create.
 */
package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.dynatrace.android.sessionreplay.data.daos.SelfMonitoringDAO
import com.dynatrace.android.sessionreplay.data.mappers.Mapper
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringSerializedData
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringType
import java.util.Collections

internal class SQLSelfMonitoringDAO(db: SQLiteDatabase, private val mapper: Mapper<Cursor, SelfMonitoringSerializedData>) : BaseSqlDAO<SelfMonitoringSerializedData>(db, TABLE), SelfMonitoringDAO {

    override fun getAll(): Result<List<SelfMonitoringSerializedData>, DataError> {
        return Result.Success(getAllRecords())
    }

    override fun getAll(type: SelfMonitoringType): Result<List<SelfMonitoringSerializedData>, DataError> {
        val selection = "type = ?"
        // The type is bound by its value rendered as a string, so it matches the value that create
        // stores in the type column.
        val args = arrayOf(type.value.toString())
        val result = getResults(selection, args)
        return Result.Success(result)
    }

    override fun getAll(visitId: String, type: SelfMonitoringType): Result<List<SelfMonitoringSerializedData>, DataError> {
        val selection = "type = ? AND visit_id = ?"
        // The argument order must follow the placeholders: type first, then visitId.
        val args = arrayOf(type.value.toString(), visitId)
        val result = getResults(selection, args)
        return Result.Success(result)
    }

    override fun create(selfmoData: SelfMonitoringSerializedData): Result<SelfMonitoringSerializedData, DataError> {
        val values = ContentValues().apply {
            put("visit_id", selfmoData.visitId)
            put("creation_time", selfmoData.creationTime)
            put("serialization", selfmoData.data)
            put("type", selfmoData.type.value)
        }

        try {
            // insertOrThrow returns the new row ID, which is then used to read the row back
            // through the id column. A database failure raises SQLException, which becomes
            // SaveError.
            val id = db.insertOrThrow(TABLE, null, values)
            val created = get("id", id.toString())

            if (created != null) {
                return Result.Success(created)
            }
            // Reached when the insert succeeded but the read-back found no row with that id.
            return Result.Error(DataError.NotFound)
        } catch (e: SQLException) {
            return Result.Error(DataError.SaveError(e))
        }
    }

    override fun delete(list: List<SelfMonitoringSerializedData>) {
        val arrayIds = list.map { it.id.toString() }
        // There is one placeholder per id, so three records give "?,?,?" and the clause "id in
        // (?,?,?)". The ids are bound as arguments instead of being spliced into the SQL.
        val placeHolders = TextUtils.join(",", Collections.nCopies(arrayIds.size, "?"))
        val whereClause = String.format("id in (%s)", placeHolders)
        deleteAllRecords(whereClause, arrayIds.toTypedArray())
    }

    override fun deleteAll() {
        deleteAllRecords()
    }

    override fun map(cursor: Cursor): SelfMonitoringSerializedData {
        return mapper.map(cursor)
    }

    private companion object {
        private const val TABLE = "selfmonitoring"
    }
}
