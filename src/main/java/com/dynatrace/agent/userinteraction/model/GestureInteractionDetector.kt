/*
 * Records the touch trace of one gesture from Android MotionEvent callbacks and feeds the pointer
 * at index 0 to a GestureIntentionClassifier. onActionDown clears earlier state and starts the
 * clock, and the other handlers do nothing until it has run. Move, pointer-down, pointer-up and up
 * events add samples per pointer id, with times relative to the down event, and onActionUp returns
 * that elapsed time. Afterwards, isGesture, buildGesturePositions and classify read the collected
 * state.
 */
package com.dynatrace.agent.userinteraction.model

import android.view.MotionEvent
import kotlin.math.hypot

internal class GestureInteractionDetector {
    private data class RawSample(val x: Float, val y: Float, val relativeTimeMs: Long, val released: Boolean)

    private class TrackedPointer(
        val id: Int,
        val startX: Float,
        val startY: Float,
        initialRelativeTimeMs: Long = 0L,
    ) {
        /**
         * This is the furthest straight-line distance from the pointer's start, checked on every
         * move event and not only on stored samples.
         */
        var maxDisplacement = 0f
        var lastSampleX = startX
        var lastSampleY = startY
        val positions: MutableList<RawSample> = mutableListOf(
            RawSample(startX, startY, initialRelativeTimeMs, released = false),
        )
    }

    private val pointers: MutableMap<Int, TrackedPointer> = mutableMapOf()
    private var startTimeMs: Long = 0L
    private var initialized = false
    private val classifier = GestureIntentionClassifier()

    /**
     * A pointer counts as moved only beyond 10 px from its start, so a tap that drifts 8 px is not
     * a gesture.
     */
    fun isGesture(): Boolean = pointers.values.any { it.maxDisplacement > DISPLACEMENT_THRESHOLD_PX }

    fun reset() {
        pointers.clear()
        initialized = false
    }

    fun onActionDown(event: MotionEvent, eventTimeMs: Long) {
        reset()
        startTimeMs = eventTimeMs
        val id0 = event.getPointerId(0)
        val x = event.getX(0)
        val y = event.getY(0)
        pointers[id0] = TrackedPointer(id0, x, y, initialRelativeTimeMs = 0L)
        classifier.start(x, y)
        initialized = true
    }

    fun onActionMove(event: MotionEvent, eventTimeMs: Long) {
        if (!initialized) return
        val relativeTimeMs = eventTimeMs - startTimeMs
        for (i in 0 until event.pointerCount) {
            val id = event.getPointerId(i)
            val x = event.getX(i)
            val y = event.getY(i)
            // A pointer first seen in a move event is tracked from its current position, with its
            // first sample at time 0.
            val ptr = pointers.getOrPut(id) { TrackedPointer(id, x, y) }
            val d = hypot((x - ptr.startX).toDouble(), (y - ptr.startY).toDouble()).toFloat()
            if (d > ptr.maxDisplacement) {
                ptr.maxDisplacement = d
            }
            val sampleDist = hypot((x - ptr.lastSampleX).toDouble(), (y - ptr.lastSampleY).toDouble()).toFloat()
            // A sample is stored only after at least 4 px since the previous stored one; for
            // example, moves of 3 px and then 2 px in one direction store one sample at 5 px.
            if (sampleDist >= SAMPLE_DISTANCE_PX) {
                ptr.positions.add(RawSample(x, y, relativeTimeMs, released = false))
                ptr.lastSampleX = x
                ptr.lastSampleY = y
            }
            // Only index 0 feeds the classifier, so the direction reflects a single pointer.
            if (i == 0) {
                classifier.addSample(x, y)
            }
        }
    }

    fun onActionPointerDown(event: MotionEvent, eventTimeMs: Long) {
        if (!initialized) return
        val idx = event.actionIndex
        val id = event.getPointerId(idx)
        val x = event.getX(idx)
        val y = event.getY(idx)
        val relativeDown = eventTimeMs - startTimeMs
        // An id that is already tracked keeps its original start point and samples.
        if (!pointers.containsKey(id)) {
            pointers[id] = TrackedPointer(id, x, y, initialRelativeTimeMs = relativeDown)
        }
    }

    fun onActionPointerUp(event: MotionEvent, eventTimeMs: Long) {
        if (!initialized) return
        val idx = event.actionIndex
        val id = event.getPointerId(idx)
        val relativeUp = eventTimeMs - startTimeMs
        val x = event.getX(idx)
        val y = event.getY(idx)
        // The release of an untracked id is dropped.
        pointers[id]?.positions?.add(RawSample(x, y, relativeUp, released = true))
    }

    fun onActionUp(event: MotionEvent, eventTimeMs: Long): Long {
        if (!initialized) return 0L
        val id = event.getPointerId(0)
        val relativeUp = eventTimeMs - startTimeMs
        val x = event.getX(0)
        val y = event.getY(0)
        // The final position goes to the classifier, so the up location counts toward direction
        // even without a preceding move event.
        classifier.addSample(x, y)
        pointers[id]?.positions?.add(RawSample(x, y, relativeUp, released = true))
        return relativeUp
    }

    /**
     * Samples are grouped by pointer in the order the pointers were first tracked, and each
     * pointer's samples stay in recording order.
     */
    fun buildGesturePositions(): List<GesturePosition> {
        val result = mutableListOf<GesturePosition>()
        for (ptr in pointers.values) {
            for (sample in ptr.positions) {
                result.add(
                    GesturePosition(
                        x = sample.x,
                        y = sample.y,
                        pointerId = ptr.id,
                        relativeStartTimeMs = sample.relativeTimeMs,
                        released = sample.released,
                    ),
                )
            }
        }
        return result
    }

    fun classify(): Pair<GestureIntention, Int?> = classifier.classify()

    companion object {
        private const val DISPLACEMENT_THRESHOLD_PX = 10f
        private const val SAMPLE_DISTANCE_PX = 4f
    }
}
