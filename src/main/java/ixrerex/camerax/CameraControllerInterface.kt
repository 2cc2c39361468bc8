/*
 * Camera control contract; the torch is exposed both as the torchOn property and as setTorch,
 * which takes an executor.
 */
package ixrerex.camerax

import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.commons.camera.MeteringConfig
import java.util.concurrent.Executor

/**
 * Controls a bound camera: torch, metering, exposure and white-balance locks and the manual settings
 * of a camera challenge.
 */
interface CameraControllerInterface {
    var torchOn: Boolean

    fun setTorch(enable: Boolean, executor: Executor)

    fun getAwbModeNames(): Array<String>

    fun hasAeAwbLock(): Boolean

    fun isAeAwbLockRequested(): Boolean

    fun isTimestampRealtime(): Boolean

    fun supportsAwbControl(): Boolean

    fun getHardwareLevel(): Int

    fun startMetering(meteringConfig: MeteringConfig)

    fun setAeAwbLock(locked: Boolean)

    /**
     * Receives the requested settings together with the CaptureData reported by the camera.
     */
    fun applySettings(settings: CaptureSettings, captureData: CaptureData)
}
