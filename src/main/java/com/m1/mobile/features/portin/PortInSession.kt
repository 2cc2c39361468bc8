/*
 * Keeps at most one port-in session in storage as an expiry time and an eSIM flag, and reads that
 * stored object again on every query. start saves a session lasting DURATION_MILLIS unless the
 * current one still has time left, and clear removes it. A stored session past its expiry is
 * active but not running, which isExpired reports.
 */
package com.m1.mobile.features.portin

import com.m1.mobile.data.model.portin.PortInSessionObject
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import java.util.concurrent.TimeUnit

object PortInSession {
    private val storage by lazy {
        M1Storage()
    }

    fun start(isESim: Boolean) {
        if (isRunning()) return
        val expiryTime = System.currentTimeMillis() + PortInSession.DURATION_MILLIS
        storage.savePortInSession(
            PortInSessionObject(
                expiry_time = expiryTime,
                is_esim = isESim,
            )
        )
    }

    fun clear(): Boolean {
        return storage.removePortInSession()
    }

    fun isActive(): Boolean = storage.getPortInSession() != null

    fun isRunning(): Boolean = remainingMillis() > 0

    fun isExpired(): Boolean = isActive() && remainingMillis() <= 0

    fun remainingMillis(): Long {
        // The result is clamped at zero, so an absent session and an expired one both give 0; an
        // expiry 1000 ms in the past yields 0, not -1000.
        return storage.getPortInSession()?.let { (it.expiry_time - System.currentTimeMillis()).coerceAtLeast(0L) } ?: 0L
    }

    fun isESim(): Boolean {
        return storage.getPortInSession()?.is_esim == true
    }

    fun getFormattedExpiryTime(): String? {
        return DateUtils.formatTimeFromMillis(storage.getPortInSession()?.expiry_time)
    }

    val DURATION_MILLIS: Long = TimeUnit.MINUTES.toMillis(15)
}
