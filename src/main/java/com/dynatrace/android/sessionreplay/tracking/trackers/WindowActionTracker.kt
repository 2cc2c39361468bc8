/*
 * Turns raw key and motion events into back-navigation, touch and gesture notifications for a
 * TrackingObserver. trackKey reports only a back key release, while trackTouch sends each motion
 * event, by its masked action, to actionDown, actionMove or actionUp. These three share the
 * pointers map: a down stores a Pointer holding its start checkpoint. A move appends a checkpoint
 * once the finger is at least MINIMUM_DISTANCE pixels from the last one kept. An up adds a final
 * checkpoint and reports either a touch or a gesture, and then the entry is dropped.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.KeyEvent
import android.view.MotionEvent
import com.dynatrace.android.sessionreplay.tracking.model.CheckpointMetadata
import com.dynatrace.android.sessionreplay.tracking.model.GestureMetadata
import com.dynatrace.android.sessionreplay.tracking.model.TouchMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIKeyEvent
import com.dynatrace.android.sessionreplay.tracking.model.UIMotionEvent
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import java.util.Date
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Detects user gestures like touches and swipes and notifies the relevant
 * TrackingObserver event.
 * */
internal class WindowActionTracker(
    private val trackingObserver: TrackingObserver
) {
    /**
     * Live pointers are keyed by pointer id rather than index, because Android can reassign
     * indexes as fingers go down and up. An entry exists from its down event until its up event.
     */
    private val pointers = mutableMapOf<Int, Pointer>()

    /**
     * Checks that the event is of type KEY/UP, and a back navigation has occurred.
     * Notifies the TrackingObserver if that is the case.
     *
     * @param event: the event to analyze
     */
    internal fun trackKey(event: UIKeyEvent) {
        // Pairing key code with action lets one branch match both at once; key downs and other
        // keys fall through with no report.
        val keyAction = event.keyCode to event.action
        when (keyAction) {
            (KeyEvent.KEYCODE_BACK to KeyEvent.ACTION_UP) -> trackingObserver.onBackNavigation(Date())
        }
    }

    /**
     * Detects touch or (depending on the minimum distance threshold) swipe user actions on the screen.
     *
     * @param event: the event to analyze
     */
    internal fun trackTouch(event: UIMotionEvent) {
        // actionIndex names the finger that changed for the DOWN and UP variants. MOVE does not
        // use it, because actionMove walks every pointer in the event.
        val pointerIndex: Int = event.actionIndex
        val pointerId: Int = event.getPointerId(pointerIndex)
        // Events without a valid pointer id are ignored
        if (pointerId == MotionEvent.INVALID_POINTER_ID) {
            return
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                actionDown(event, pointerIndex, pointerId)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                actionUp(event, pointerIndex, pointerId)
                // ACTION_UP is the last finger lifting, so the whole map is cleared.
                // ACTION_POINTER_UP ends only that finger, so the other fingers keep their state.
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        pointers.clear()
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        pointers.remove(pointerId)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                actionMove(event)
            }
            else -> return // we don't know how this action should be processed
        }
    }

    private fun actionDown(event: UIMotionEvent, pointerIndex: Int, eventPointerId: Int) {
        // A new down for an id already in the map replaces the old Pointer and discards its
        // checkpoints.
        pointers[eventPointerId] = Pointer(
            CheckpointMetadata(
                time = Date().time,
                x = event.getX(pointerIndex).toInt(),
                y = event.getY(pointerIndex).toInt()
            )
        )
    }

    private fun actionMove(event: UIMotionEvent) {
        (0 until event.pointerCount)
            .filter {
                // Only pointers whose whole-pixel position differs from the historical sample go
                // on. If the event has no history, nothing is processed for it.
                event.historySize > 0 &&
                    (
                        event.getX(it).toInt() != event.getHistoricalX(it).toInt() ||
                            event.getY(it).toInt() != event.getHistoricalY(it).toInt()
                        )
            }
            .forEach {
                // Pointers with no recorded down have no map entry and are skipped by the safe
                // call.
                pointers[event.getPointerId(it)]?.processMoveEvent(event, it)
            }
    }

    private fun actionUp(event: UIMotionEvent, pointerIndex: Int, eventPointerId: Int) {
        // An up for an id never seen going down reports nothing.
        val pointer = pointers[eventPointerId] ?: return

        pointer.checkpoints.add(
            CheckpointMetadata(
                time = Date().time,
                x = event.getX(pointerIndex).toInt(),
                y = event.getY(pointerIndex).toInt()
            )
        )

        // Exactly two checkpoints means only the down and this up, with no move past the
        // threshold, so it is reported as a touch. For example, a down at (100,100) followed by
        // moves to (120,120) never reaches 50 px, so the up gives a touch. Any extra checkpoint
        // makes it a gesture below.
        if (pointer.checkpoints.size == 2) {
            trackingObserver.onTouch(
                timestamp = Date(Date().time - pointer.duration),
                eventTime = event.eventTime,
                touchMetadata = TouchMetadata(
                    duration = pointer.duration,
                    x = event.getX(pointerIndex).toInt(),
                    y = event.getY(pointerIndex).toInt()
                )
            )
            return
        }
        // The gesture starts at the time of the down checkpoint, and the full list from down to up
        // goes into GestureMetadata.
        val start = Date(pointer.checkpoints.first().time)
        trackingObserver.onGesture(
            start,
            GestureMetadata(pointer.checkpoints)
        )
    }

    private inner class Pointer(firstCheckpoint: CheckpointMetadata) {
        private val minimumDistanceThreshold = MINIMUM_DISTANCE

        internal var checkpoints: MutableList<CheckpointMetadata> = mutableListOf(firstCheckpoint)

        /**
         * Time from the first (down) checkpoint to the most recently added one.
         */
        internal val duration: Long get() = checkpoints.last().time - checkpoints.first().time

        internal fun processMoveEvent(event: UIMotionEvent, pointerIdx: Int) {
            val posX = event.getX(pointerIdx)
            val posY = event.getY(pointerIdx)
            if (shouldTrackCurrentCheckpoint(posX, posY)) {
                checkpoints.add(
                    CheckpointMetadata(Date().time, posX.toInt(), posY.toInt())
                )
            }
        }

        private fun shouldTrackCurrentCheckpoint(posX: Float, posY: Float): Boolean {
            // Distance is measured from the last kept checkpoint, not from the previous move
            // event, so slow drifts add up. From (100,100), a move to (130,140) gives
            // sqrt(30²+40²) = 50 and is kept; a move to (120,120) gives about 28.3 and is not.
            val distance = calculateDistance(checkpoints.last(), posX, posY)
            return distance >= minimumDistanceThreshold
        }

        private fun calculateDistance(
            previousCheckpoint: CheckpointMetadata,
            posX: Float,
            posY: Float
        ): Double {
            // Checkpoint coordinates are whole pixels while posX and posY are floats, so the
            // difference keeps any fractional part.
            val x = (previousCheckpoint.x - posX).toDouble()
            val y = (previousCheckpoint.y - posY).toDouble()
            return sqrt(x.pow(2) + y.pow(2))
        }
    }

    companion object {
        /**
         * Minimum distance in pixels between kept checkpoints; through the checkpoint count, it
         * also decides touch versus gesture in actionUp.
         */
        const val MINIMUM_DISTANCE = 50
    }
}
