/*
 * Provides a single process-wide DatabaseManager that hands out the SQLite-backed DAOs, each
 * created lazily on first request and then cached. Every DAO wraps the same writable database
 * handle, which is opened only when the first DAO is built. Creation uses double-checked locking:
 * a cached value is returned without locking, otherwise the manager's monitor is taken and the
 * field is checked again before construction. The event DAO depends on the checkpoint DAO and
 * builds it through the same lazy path, so the checkpoint DAO needs no separate setup call.
 */
package com.dynatrace.android.sessionreplay.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.dynatrace.android.sessionreplay.data.daos.CheckpointDAO
import com.dynatrace.android.sessionreplay.data.daos.DataJobDAO
import com.dynatrace.android.sessionreplay.data.daos.EventDAO
import com.dynatrace.android.sessionreplay.data.daos.LogDAO
import com.dynatrace.android.sessionreplay.data.daos.ScreenshotJobDAO
import com.dynatrace.android.sessionreplay.data.daos.SelfMonitoringDAO
import com.dynatrace.android.sessionreplay.data.daos.SessionDAO
import com.dynatrace.android.sessionreplay.data.daos.SessionImageDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLCheckpointDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLDataJobDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLEventDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLLogDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLScreenshotJobDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLSelfMonitoringDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLSessionDAO
import com.dynatrace.android.sessionreplay.data.daos.sql.SQLSessionImageDAO
import com.dynatrace.android.sessionreplay.data.db.sqlite.SQLHelper
import com.dynatrace.android.sessionreplay.data.mappers.CheckpointMapper
import com.dynatrace.android.sessionreplay.data.mappers.DataJobMapper
import com.dynatrace.android.sessionreplay.data.mappers.FromEventMapper
import com.dynatrace.android.sessionreplay.data.mappers.LogMapper
import com.dynatrace.android.sessionreplay.data.mappers.ScreenshotJobMapper
import com.dynatrace.android.sessionreplay.data.mappers.SelfMonitoringMapper
import com.dynatrace.android.sessionreplay.data.mappers.SessionImageMapper
import com.dynatrace.android.sessionreplay.data.mappers.SessionMapper
import com.dynatrace.android.sessionreplay.data.mappers.ToEventMapper

/**
 * The constructor is private, so callers get instances only through getInstance or
 * getInstanceForTesting.
 */
class DatabaseManager private constructor(ctx: Context) {
    private var sessionDAOInstance: SessionDAO? = null

    private var eventDAOInstance: EventDAO? = null
    private var checkpointDAOInstance: CheckpointDAO? = null

    private var logDAOInstance: LogDAO? = null

    private var dataJobDAOInstance: DataJobDAO? = null

    private var screenshotJobDAOInstance: ScreenshotJobDAO? = null

    private var sessionImageDAOInstance: SessionImageDAO? = null

    private var selfMonitoringDAOInstance: SelfMonitoringDAO? = null

    /**
     * Opening is deferred until a DAO is first built; Kotlin's default lazy is synchronized, so
     * concurrent first callers share one handle. All DAOs below receive this same object.
     */
    private val db: SQLiteDatabase by lazy {
        SQLHelper(ctx).writableDatabase
    }

    fun getSessionDAO(): SessionDAO {
        // The first null check skips locking once the DAO exists; the second, inside the lock,
        // stops two threads that both saw null from building two DAOs.
        return sessionDAOInstance ?: synchronized(this) {
            sessionDAOInstance ?: SQLSessionDAO(db, SessionMapper()).also { sessionDAOInstance = it }
        }
    }

    fun getEventDAO(): EventDAO {
        return eventDAOInstance ?: synchronized(this) {
            // Reading checkpointDAO here takes the same monitor again while it is already held;
            // JVM monitors are reentrant, so this nested lock does not deadlock.
            eventDAOInstance ?: SQLEventDAO(db,
                ToEventMapper(),
                FromEventMapper(),
                checkpointDAO
            ).also {
                eventDAOInstance = it
            }
        }
    }

    /**
     * Kept private because only the event DAO uses it; it is cached like the public DAOs, so every
     * event DAO built by this manager shares one checkpoint DAO.
     */
    private val checkpointDAO: CheckpointDAO
        get() {
            return checkpointDAOInstance ?: synchronized(this) {
                checkpointDAOInstance ?: SQLCheckpointDAO(
                    db,
                    CheckpointMapper()
                ).also { checkpointDAOInstance = it }
            }
        }

    fun getLogDAO(): LogDAO {
        return logDAOInstance ?: synchronized(this) {
            logDAOInstance ?: SQLLogDAO(db, LogMapper()).also { logDAOInstance = it }
        }
    }

    fun getDataJobDAO(): DataJobDAO {
        return dataJobDAOInstance ?: synchronized(this) {
            dataJobDAOInstance ?: SQLDataJobDAO(db, DataJobMapper()).also {
                dataJobDAOInstance = it
            }
        }
    }

    fun getScreenshotJobDAO(): ScreenshotJobDAO {
        return screenshotJobDAOInstance ?: synchronized(this) {
            screenshotJobDAOInstance ?: SQLScreenshotJobDAO(db,
                ScreenshotJobMapper()
            ).also { screenshotJobDAOInstance = it }
        }
    }

    fun getSessionImageDAO(): SessionImageDAO {
        return sessionImageDAOInstance ?: synchronized(this) {
            sessionImageDAOInstance ?: SQLSessionImageDAO(db,
                SessionImageMapper()
            ).also { sessionImageDAOInstance = it }
        }
    }

    fun getSelfMonitoringDAO(): SelfMonitoringDAO {
        return selfMonitoringDAOInstance ?: synchronized(this) {
            selfMonitoringDAOInstance ?: SQLSelfMonitoringDAO(db,
                SelfMonitoringMapper()
            ).also { selfMonitoringDAOInstance = it }
        }
    }

    companion object {

        /**
         * Volatile makes a fully constructed instance written by one thread visible to the
         * unlocked first check in other threads.
         */
        @Volatile
        private var instance: DatabaseManager? = null

        @JvmStatic
        fun getInstance(context: Context): DatabaseManager {
            return instance ?: synchronized(this) {
                // The application context is kept instead of the caller's, so a short-lived caller
                // context is not held for the life of the singleton.
                instance ?: DatabaseManager(context.applicationContext).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstanceForTesting(context: Context): DatabaseManager {
            // Returns a new manager each call that is not stored in instance, so it opens its own
            // SQLHelper connection and its own DAO caches.
            return DatabaseManager(context.applicationContext)
        }

    }

}
