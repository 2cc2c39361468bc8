package com.dynatrace.android.sessionreplay.data.daos.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Base implementation for other Sql DAOs, used for getting, saving, updating, and deleting
 * database records.
 *
 * Specific DAOs should use these common utility methods.
 */
abstract class BaseSqlDAO<T>(protected val db: SQLiteDatabase, private val tableName: String) {

  /**
   * Returns the first result found matching the [idColumn] and [id]
   * or null if no records can be found.
   */
  protected fun get(idColumn: String, id: String): T? {
    // Several rows can share the value when the column is not unique; only the first in database
    // order is kept.
    val resultList = getByAttribute(idColumn, id)
    return if (resultList.isEmpty()) {
      null
    } else {
      resultList[0]
    }
  }

  /**
   * Returns a list of results within [attributeRangeStartValue] and [attributeRangeEndValue],
   * using the given [attributeKey], and sorted by the specified [orderBy] string.
   * Without [orderBy], results are sorted according to the DB implementation.
   */
  protected fun getByRange(
    attributeKey: String,
    attributeRangeStartValue: String,
    attributeRangeEndValue: String,
    orderBy: String? = null
  ): List<T> {
    // Both bounds are inclusive and bound as strings, so the comparison follows SQLite type
    // affinity of the column rather than plain text order.
    return getResults(
      "$attributeKey >= ? AND $attributeKey <= ?",
      arrayOf(attributeRangeStartValue, attributeRangeEndValue),
      orderBy
    )
  }

  /**
   * Returns a list of results matching the given [attributeKey] and [attributeValue],
   * and [orderBy]. Defaults to returning all records sorted according to the DB implementation.
   *
   * May return an empty list.
   */
  protected fun getByAttribute(
    attributeKey: String,
    attributeValue: String,
    orderBy: String? = null
  ): List<T> {
    // The value is bound as an argument, but the column name is spliced into the SQL, so callers
    // must pass a fixed column name.
    return getResults("$attributeKey = ?", arrayOf(attributeValue), orderBy)
  }

  /**
   * Returns all records in the DB.
   *
   * Should throw if it fails to read the table.
   */
  protected fun getAllRecords(): List<T> {
    return getResults(null, null)
  }

  /**
   * Updates values mapped by the [attributeKey], [attributeValue] from the given [values] object.
   */
  protected fun update(attributeKey: String, attributeValue: String, values: ContentValues) {
    // Every row matching the value is updated, not just the first; no row matching is not an
    // error.
    db.update(tableName, values, "$attributeKey = ?", arrayOf(attributeValue))
  }

  /**
   * Deletes the record mapped by the [attributeKey] and [attributeValue].
   */
  protected fun delete(attributeKey: String, attributeValue: String) {
    // Removes every matching row; a missing value is silently ignored.
    db.delete(tableName, "$attributeKey = ?", arrayOf(attributeValue))
  }

  /**
   * Deletes all records in the DB mapped by the [whereClause] and [whereArgs] arguments.
   * Both arguments default to null for deleting all records.
   *
   * Should throw if it fails to delete records.
   */
  protected fun deleteAllRecords(whereClause: String? = null, whereArgs: Array<String>? = null) {
    // With a null clause SQLite deletes every row in the table.
    db.delete(tableName, whereClause, whereArgs)
  }

  /**
   * Queries the DB using the [selection], [selectionArgs], and [orderBy] arguments,
   * checking [tableName] for matching records, and returns the list of [T] results.
   *
   * Should throw if it fails to query results.
   */
  protected fun getResults(
    selection: String?,
    selectionArgs: Array<String>?,
    orderBy: String? = null
  ): List<T> {
    val cursor = db.query(
      tableName, // table to query
      null, // return all columns
      selection, // columns for the WHERE clause
      selectionArgs, // args for the where clause
      null, // don't group the results
      null, // don't filter by row groups
      orderBy // sort order, null for the default order
    )

    // Rows are mapped one by one while the cursor is open, so map must read only the current row.
    val results = ArrayList<T>()
    with(cursor) {
      while (moveToNext()) {
        results.add(map(cursor))
      }
    }
    // The cursor is not closed if map throws, since there is no finally block.
    cursor.close()
    return results
  }

  /**
   * Maps the current cursor position to the given generic type [T]
   */
  protected abstract fun map(cursor: Cursor): T
}
