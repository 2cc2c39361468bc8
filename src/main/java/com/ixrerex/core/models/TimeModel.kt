/*
 * Estimates current server time on the device by pairing a server timestamp with the
 * elapsed-realtime reading taken when it was received. Later calls add the elapsed time since
 * then. fromJson parses the server's timestamp and falls back to the device's own UTC clock.
 */
package com.ixrerex.core.models

import android.os.SystemClock

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.optDate

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONObject

@PersistWith("TimeModel")
data class TimeModel(
    val serverTime: Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis,
    val startRealtime: Long = SystemClock.elapsedRealtime()
) : StaticModel {

    /**
     * Adds the time passed since startRealtime to serverTime; e.g. serverTime 1000, startRealtime
     * 500 and a reading of 800 give 1300. elapsedRealtime is monotonic, so changes to the device
     * clock don't shift the result.
     */
    fun getCurrentTime(elapsedRealtime: Long = SystemClock.elapsedRealtime()): Long {
        val difference = elapsedRealtime - startRealtime
        return serverTime + difference
    }

    fun getCurrentTimeAsDate(elapsedRealtime: Long = SystemClock.elapsedRealtime()) =
        Date(getCurrentTime(elapsedRealtime))

    companion object {

        // startRealtime should be read close to when the response arrives, since any gap offsets
        // every later result.
        fun fromJson(jsonObject: JSONObject, startRealtime: Long = SystemClock.elapsedRealtime()): TimeModel {
            // When optDate yields null, the device's current time is used.
            val timestamp = jsonObject.optDate("timestamp", "yyyy-MM-dd'T'HH:mm:ss.S'Z'")?.time
                ?: Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            return TimeModel(
                timestamp,
                startRealtime
            )
        }
    }
}
