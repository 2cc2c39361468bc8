/*
 * Works out which way a single-pointer swipe went, and how cleanly, from a start point and a
 * stream of later positions. start resets all state and must run first. addSample adds up the
 * total path length and the distance travelled in each of the four axis directions. classify
 * compares the net start-to-last displacement with those totals and returns either a direction
 * with a 0–100 directionality score, or COMPLEX with a complexity score when the dominant axis
 * shows too much back-and-forth.
 */
package com.dynatrace.agent.userinteraction.model

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

internal class GestureIntentionClassifier {
    private var startX = 0f
    private var startY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var sampleCount = 0
    private var totalPathLength = 0f
    /**
     * These are per-direction travel sums; a zero delta on an axis adds nothing to either side.
     */
    private var positiveXTravel = 0f
    private var negativeXTravel = 0f
    private var positiveYTravel = 0f
    private var negativeYTravel = 0f

    fun start(x: Float, y: Float) {
        startX = x
        startY = y
        lastX = x
        lastY = y
        sampleCount = 0
        totalPathLength = 0f
        positiveXTravel = 0f
        negativeXTravel = 0f
        positiveYTravel = 0f
        negativeYTravel = 0f
    }

    fun addSample(x: Float, y: Float) {
        val deltaX = x - lastX
        val deltaY = y - lastY
        // The path length is the sum of segment lengths, so it is never shorter than the straight
        // start-to-last distance, and directionality stays at or below 1.
        totalPathLength += hypot(deltaX.toDouble(), deltaY.toDouble()).toFloat()
        if (deltaX > 0f) {
            positiveXTravel += deltaX
        } else {
            negativeXTravel += -deltaX
        }
        if (deltaY > 0f) {
            positiveYTravel += deltaY
        } else {
            negativeYTravel += -deltaY
        }
        lastX = x
        lastY = y
        sampleCount++
    }

    fun classify(): Pair<GestureIntention, Int?> {
        // With no samples, or when every sample repeats the start point, there is nothing to
        // score, so the score is null.
        if (!hasValidData()) {
            return GestureIntention.COMPLEX to null
        }
        return computeClassification()
    }

    private fun hasValidData(): Boolean =
        sampleCount > 0 && totalPathLength > 0f

    private fun computeClassification(): Pair<GestureIntention, Int?> {
        val netDx = lastX - startX
        val netDy = lastY - startY
        val netDist = hypot(netDx.toDouble(), netDy.toDouble()).toFloat()
        // Moving away and then back to exactly the start point gives no net direction, and this is
        // reported as COMPLEX with score 100.
        if (netDist == 0f) {
            return GestureIntention.COMPLEX to TOTAL_PERCENT
        }

        // Equal horizontal and vertical net movement counts as horizontal.
        val isHorizontal = abs(netDx) >= abs(netDy)
        val directionality = netDist / totalPathLength
        val intention = resolveIntention(netDx, netDy, isHorizontal)
        val dominantAxisReversal = computeDominantAxisReversal(isHorizontal)

        // Example: x samples 0→10→6 give 10 travel right and 4 left, a reversal of 0.4, so the
        // result is COMPLEX. Directionality is 6/14≈0.43, which gives (0.65−0.43)/0.65≈0.34, and
        // the larger value 0.4 becomes score 40.
        if (dominantAxisReversal >= REVERSAL_THRESHOLD) {
            return complexResult(directionality, dominantAxisReversal)
        }

        // Example: x samples 0→10→8 give a reversal of 0.2, below 0.25, so the result is RIGHT
        // with directionality 8/12 scored as 66.
        return intention to boundedScore(directionality)
    }

    private fun resolveIntention(netDx: Float, netDy: Float, isHorizontal: Boolean): GestureIntention =
        when {
            isHorizontal && netDx > 0f -> GestureIntention.RIGHT
            isHorizontal -> GestureIntention.LEFT
            netDy > 0f -> GestureIntention.DOWN
            else -> GestureIntention.UP
        }

    private fun computeDominantAxisReversal(isHorizontal: Boolean): Float =
        if (isHorizontal) {
            reversalRatio(positiveXTravel, negativeXTravel)
        } else {
            reversalRatio(positiveYTravel, negativeYTravel)
        }

    private fun complexResult(directionality: Float, dominantAxisReversal: Float): Pair<GestureIntention, Int?> {
        val complexityFromDirectionality = if (directionality < DIRECTIONALITY_THRESHOLD) {
            (DIRECTIONALITY_THRESHOLD - directionality) / DIRECTIONALITY_THRESHOLD
        } else {
            0f
        }
        val complexityScore = max(complexityFromDirectionality, dominantAxisReversal)
        return GestureIntention.COMPLEX to boundedScore(complexityScore)
    }

    /**
     * The value is clamped to 0..1 and truncated, so 0.669 becomes 66.
     */
    private fun boundedScore(value: Float): Int =
        (value.coerceIn(0f, 1f) * TOTAL_PERCENT).toInt()

    /**
     * Divides the smaller travel on one axis by the larger, giving 0 for motion in only one
     * direction and 1 for equal travel both ways.
     */
    private fun reversalRatio(firstAxisTravel: Float, secondAxisTravel: Float): Float {
        val majorAxisTravel = max(firstAxisTravel, secondAxisTravel)
        if (majorAxisTravel <= 0f) {
            return 0f
        }
        return min(firstAxisTravel, secondAxisTravel) / majorAxisTravel
    }

    companion object {
        private const val TOTAL_PERCENT = 100
        private const val DIRECTIONALITY_THRESHOLD = 0.65f
        private const val REVERSAL_THRESHOLD = 0.25f
    }
}
