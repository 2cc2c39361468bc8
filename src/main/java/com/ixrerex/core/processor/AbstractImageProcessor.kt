/*
 * Base class for image processors that gates capture by elapsed time read from
 * SystemClock.uptimeMillis. It tracks three phases: a start-up delay before a picture may be
 * taken, a hold-still window and a cool-down window. Each phase timestamp uses -1 to mean unset.
 * The first call that starts a phase records the current time, and later calls keep that time.
 * reset returns the state to Ready and clears all three timestamps.
 */
package com.ixrerex.core.processor

import android.os.SystemClock

import com.ixrerex.commons.camera.CameraSettings

abstract class AbstractImageProcessor<C : ImageProcessorConfig<*>>(val config: C) : ImageProcessorInterface {

    override val uhdImageRequired = false

    /**
     * A value of -1 means the phase has not begun. Any positive value is the uptime in
     * milliseconds when it began.
     */
    private var startTimestamp = -1L
    private var holdStillTimestamp = -1L
    private var coolDownTimestamp = -1L

    var currentState: ProcessorState = ProcessorState.Ready
    var imageStarted: Boolean = true

    override fun checkRequirements(cameraSettings: CameraSettings): Boolean {
        return true
    }

    override fun getState(): ProcessorState {
        return currentState
    }

    override fun reset() {
        currentState = ProcessorState.Ready
        imageStarted = true
        resetStart()
        resetHoldStillTimestamp()
        resetCoolDownTimestamp()
    }

    fun resetHoldStillTimestamp() {
        holdStillTimestamp = -1L
    }

    fun resetCoolDownTimestamp() {
        coolDownTimestamp = -1L
    }

    fun resetStart() {
        startTimestamp = -1L
    }

    /**
     * Returns true only on the first call after a reset, because that call also records the start
     * time.
     */
    fun shouldStart(): Boolean {
        if (startTimestamp < 0) {
            startTimestamp = SystemClock.uptimeMillis()
            return true
        }

        return false
    }

    fun shouldTakePicture(): Boolean {
        // This is false until shouldStart has run. For example, with startUpTime 500 and a start
        // at 1000, it turns true at uptime 1500.
        return startTimestamp > 0 && SystemClock.uptimeMillis() - startTimestamp >= config.startUpTime
    }

    fun startCoolDown() {
        if (coolDownTimestamp < 0) {
            coolDownTimestamp = SystemClock.uptimeMillis()
        }
    }

    /**
     * A time of zero disables the window. Otherwise the first call opens the window, and the
     * result stays true while less than coolDownTime has elapsed, e.g. a 2000 window opened at
     * 10000 holds until 12000.
     */
    fun shouldCoolDown(coolDownTime: Long): Boolean {
        if (coolDownTime == 0L) {
            return false
        }

        startCoolDown()

        return coolDownTimestamp > 0 && SystemClock.uptimeMillis() - coolDownTimestamp < coolDownTime
    }

    fun startHoldStill() {
        if (holdStillTimestamp < 0) {
            holdStillTimestamp = SystemClock.uptimeMillis()
        }
    }

    /**
     * Works the same way as shouldCoolDown, using its own timestamp.
     */
    fun shouldHoldStill(holdStillTime: Long): Boolean {
        if (holdStillTime == 0L) {
            return false
        }

        startHoldStill()

        return holdStillTimestamp > 0 && SystemClock.uptimeMillis() - holdStillTimestamp < holdStillTime
    }
}
