/*
 * Controls a video call: starting it, applying the remote description and ICE candidates, periodic
 * stats events, camera switching, and turning capture on or off.
 */
package eu.wellevex.sdklite.video.lite

import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate

interface IVideoManager {

    /**
     * Start video call
     */
    fun startCall()

    fun onRemoteDescription(description: String)

    fun onRemoteIceCandidate(candidate: IceCandidate)

    /**
     * Enable stats events.
     */
    fun enableStatsEvents(periodMs: Long)

    /**
     * Disable stats events
     */
    fun disableStatsEvent()

    fun switchCamera(runnable: Runnable)

    fun setCaptureRunning(status: Boolean)
}
