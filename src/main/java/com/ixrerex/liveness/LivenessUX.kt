/*
 * Drives a natively implemented liveness flow. A companion init loads the native type, create
 * builds an instance from standard or premium configurations, and most methods forward straight to
 * native code. Callers feed frame timing through onBeforeFrame and onAfterFrame. The suspending
 * run ties native run completion to a coroutine while a Choreographer loop pushes vsync times into
 * onVSync.
 */
package com.ixrerex.liveness

import android.os.SystemClock
import android.view.Choreographer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LivenessUX private constructor(private val ptr: Long) : AutoCloseable {
	@FunctionalInterface
	interface EventHandler {
		fun onReceiveEventForForwarding(nativeEvent: Long)
		fun onReceiveEvent(event: DaClient2.EventView)
	}

	@FunctionalInterface
	interface RunHandler {
		fun onFinishRun(exception: Exception?)
	}

	companion object {
		init {
			loadType()
		}

		@JvmStatic
		private external fun loadType()

		@JvmStatic
		external fun create(configurations: StandardLivenessConfigurations): LivenessUX
		@JvmStatic
		external fun create(configurations: PremiumLivenessConfigurations): LivenessUX
	}

	external override fun close()
	external fun setEventHandler(eventHandler: EventHandler?)
	external fun run(handler: RunHandler)

	internal external fun onVSync(timestampMilliseconds: Long)
	@Deprecated("Integrate onBeforeFrame(timestampNanos: Long, isRealtime: Boolean) instead to enable future Photinus improvements", level = DeprecationLevel.ERROR)
	fun onBeforeFrame() {
		onBeforeFrame(-1L)
	}
	/**
	 * Converts nanoseconds to milliseconds on the uptimeMillis clock. For example, 5_000_000_000
	 * ns from a realtime source, with 2000 ms of device sleep (elapsedRealtime minus
	 * uptimeMillis), becomes 5000 - 2000 = 3000 ms.
	 */
	fun onBeforeFrame(timestampNanos: Long, isRealtime: Boolean) {
		val timestampMilliseconds = timestampNanos / 1000000L
		onBeforeFrame(
			if (isRealtime)
				// Convert the realtime frame timestamp to the uptimeMillis clock
				timestampMilliseconds - (SystemClock.elapsedRealtime() - SystemClock.uptimeMillis())
			else // Event is already calculated with uptimeMillis
				timestampMilliseconds
		)
	}
	private external fun onBeforeFrame(timestampMilliseconds: Long)
	external fun onAfterFrame()
	external fun onReceiveNativeEvent(nativeEvent: Long)

	external fun confirmColorChange()
	external fun cancel()

	/**
	 * Reports closed whenever ptr is zero, the same condition doFrame checks to end its loop.
	 */
	val isClosed: Boolean
		get() = ptr == 0L

	suspend fun run() {
		// Runs on the main thread so that Choreographer.getInstance() returns the main looper's
		// instance. use removes the frame callback whether onFinishRun resumes normally or with an
		// exception, which is then rethrown to the caller.
		withContext(Dispatchers.Main) {
			object : AutoCloseable, Choreographer.FrameCallback {
				override fun doFrame(frameTimeNanos: Long) {
					// Stops reposting once ptr is zero, so no further onVSync reaches the native
					// side.
					if (ptr == 0L)
						return
					this@LivenessUX.onVSync(frameTimeNanos / 1000000L)
					Choreographer.getInstance().postFrameCallback(this)
				}

				override fun close() {
					Choreographer.getInstance().removeFrameCallback(this)
				}
			}.use {
				Choreographer.getInstance().postFrameCallback(it)
				suspendCoroutine { continuation ->
					run(object: RunHandler {
						override fun onFinishRun(exception: Exception?) {
							if (exception == null)
								continuation.resume(Unit)
							else
								continuation.resumeWithException(exception)
						}
					})
				}
			}
		}
	}
}
