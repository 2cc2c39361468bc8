/*
 * Turns raw key and touch events into navigation, tap and gesture reports. processTouch follows
 * each finger by pointer id in the pointers map. A down event opens a Pointer with its first
 * checkpoint, moves add checkpoints once the finger is MINIMUM_DISTANCE pixels from the last one,
 * and a lift adds a final checkpoint. A Pointer with exactly two checkpoints is reported as a tap,
 * and a longer one as a gesture. Moves and lifts for an id with no recorded down are ignored.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.view.KeyEvent
import android.view.MotionEvent

import com.dynatrace.android.sessionreplay.tracking.model.CheckpointMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIKeyEvent
import com.dynatrace.android.sessionreplay.tracking.model.UIMotionEvent
import com.dynatrace.android.sessionreplay.tracking.trackers.GestureTracker
import com.dynatrace.android.sessionreplay.tracking.trackers.NavigationTracker
import com.dynatrace.android.sessionreplay.tracking.trackers.TouchTracker
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory

import java.util.Date

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Tracks tap and non-tap gestures.
 *
 * Tap gestures - essentially a gesture with two checkpoints: the start and finish.
 *
 * Non-Tap gestures are tracked by recording the stream of MOVE events and saving every consecutive
 * move of 50 pixels. A gesture is processed on finger lift.
 */
internal open class WindowTracker constructor(
    private val trackerFactory: TrackerFactory,
) {
    /**
     * Keyed by pointer id, not index, because ids stay stable through a gesture while indices
     * shift as other fingers lift.
     */
    private val pointers: MutableMap<Int, Pointer> = mutableMapOf()

    /**
     * Only a back-key release is acted on, so one back press gives one navigation event; the
     * key-down and all other keys are ignored.
     */
    internal fun processKey(event: UIKeyEvent) {
        val key = Pair(event.keyCode, event.action)
        when (key) {
            Pair(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP) -> {
                trackerFactory.getNavigationTracker()
                    ?.trackNavigationEvent(NavigationTracker.NavigationType.BACK)
            }
        }
    }

    internal fun processTouch(event: UIMotionEvent) {
        // The action index matters only for down and up actions; for moves it is read but unused,
        // because move walks every pointer itself.
        val index = event.actionIndex
        val eventPointerId = event.getPointerId(index)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { // first finger touches down
                firstCheckpoint(event, index, eventPointerId)
            }

            MotionEvent.ACTION_POINTER_DOWN -> { // consecutive finger touches down
                firstCheckpoint(event, index, eventPointerId)
            }

            MotionEvent.ACTION_MOVE -> { // every move event from every pointer
                move(event)
            }

            // Only this finger's entry is removed, so the other fingers keep their checkpoints.
            MotionEvent.ACTION_POINTER_UP -> { // any finger is lifted except for the last finger
                lastCheckpoint(event, index, eventPointerId)
                pointers.remove(eventPointerId)
            }

            MotionEvent.ACTION_UP -> { // last finger is lifted
                lastCheckpoint(event, index, eventPointerId)
                // Clearing also drops entries for any finger whose own lift was never seen.
                pointers.clear()
            }
        }
    }

    /**
     * Starts a fresh Pointer and replaces any entry left under the same id.
     */
    private fun firstCheckpoint(event: UIMotionEvent, pointerIndex: Int, eventPointerId: Int) {
        val checkpoint = CheckpointMetadata(
            time = Date().time,
            x = event.getX(pointerIndex).toInt(),
            y = event.getY(pointerIndex).toInt()
        )
        pointers[eventPointerId] = Pointer(firstCheckpoint = checkpoint)
    }

    private fun move(event: UIMotionEvent) {
        if (event.pointerCount > 0) {
            for (i in 0 until event.pointerCount) {
                // Without history there is nothing to compare against, so this pointer adds no
                // checkpoint.
                if (event.historySize <= 0) {
                    continue
                }
                // Positions are truncated to Int, so movement within one whole pixel counts as
                // none; for example, 10.2 and 10.9 both give 10.
                if (event.getX(i)
                        .toInt() == event.getHistoricalX(i).toInt() && event.getY(
                        i
                    ).toInt() == event.getHistoricalY(i)
                        .toInt()
                ) {
                    continue
                }
                // Ids with no recorded down are skipped by the safe call.
                pointers[event.getPointerId(i)]?.processMoveEvent(event, i)
            }
        }
    }

    private fun lastCheckpoint(event: UIMotionEvent, pointerIndex: Int, eventPointerId: Int) {
        // A lift with no matching down is dropped, and nothing is reported for it.
        val pointer = pointers[eventPointerId] ?: return
        pointer.checkpoints.add(
            CheckpointMetadata(
                time = Date().time,
                x = event.getX(pointerIndex).toInt(),
                y = event.getY(pointerIndex).toInt()
            )
        )
        // Two checkpoints means no move passed the threshold. For example, a down at (100,100) and
        // a lift at (130,100) are 30 pixels apart, so this counts as a tap even though the finger
        // moved.
        if (pointer.checkpoints.size == 2) { // registering tap
            trackerFactory.getTouchTracker()?.trackTouch(
                systemTimestamp = event.eventTime,
                duration = pointer.duration,
                x = event.getX(pointerIndex).toInt(),
                y = event.getY(pointerIndex).toInt()
            )
        } else { // registering non-tap gesture
            trackerFactory.getGestureTracker()?.trackGesture(checkpoints = pointer.checkpoints)
        }
    }

    private inner class Pointer(firstCheckpoint: CheckpointMetadata) {

        private val minimumDistanceThreshold = MINIMUM_DISTANCE

        /**
         * The order is down, then moves that passed the threshold, then lift. The list is never
         * empty because init adds the first checkpoint, so first() and last() never throw.
         */
        internal var checkpoints: MutableList<CheckpointMetadata> = mutableListOf()

        init {
            checkpoints.add(firstCheckpoint)
        }

        internal fun processMoveEvent(event: UIMotionEvent, pointerIdx: Int) {
            val x = event.getX(pointerIdx)
            val y = event.getY(pointerIdx)
            if (shouldTrackCurrentCheckpoint(x, y)) {
                val checkpoint =
                    CheckpointMetadata(time = Date().time, x = x.toInt(), y = y.toInt())
                checkpoints.add(checkpoint)
            }
        }

        /**
         * Wall-clock milliseconds from the first to the latest checkpoint; for example, a down at
         * 1000 and a lift at 1180 gives 180.
         */
        internal val duration: Long
            get() = checkpoints.last().time - checkpoints.first().time

        /**
         * The distance is measured from the last recorded checkpoint, not the previous event, so
         * slow drags still add a point. Straight moves of 20, 20 and 20 add one on the third.
         */
        private fun shouldTrackCurrentCheckpoint(posX: Float, posY: Float): Boolean {
            return calculateDistance(checkpoints.last(), posX, posY) >= minimumDistanceThreshold
        }

        private fun calculateDistance(
            previousCheckpoint: CheckpointMetadata,
            posX: Float,
            posY: Float
        ): Double {
            // Euclidean distance; for example, (0,0) to (30,40) gives 50, which is recorded
            // because the test uses >=.
            return sqrt(
                (previousCheckpoint.x - posX).toDouble().pow(2) +
                        (previousCheckpoint.y - posY).toDouble().pow(2)
            )
        }

    }

    companion object {
        /**
         * Pixels a finger must travel from its last checkpoint before a new one is recorded.
         */
        const val MINIMUM_DISTANCE = 50
    }
}
