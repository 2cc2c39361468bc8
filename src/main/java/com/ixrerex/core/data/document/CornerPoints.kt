package com.ixrerex.core.data.document

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.surfaceToPreview
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

data class CornerPoints(
	val tL: PointF = PointF(0f, 0f),
	val tR: PointF = PointF(0f, 0f),
	val bR: PointF = PointF(0f, 0f),
	val bL: PointF = PointF(0f, 0f)
) {
	val left = minOf(tL.x, tR.x, bL.x, bR.x)
	val right = maxOf(tL.x, tR.x, bL.x, bR.x)
	val top = minOf(tL.y, tR.y, bL.y, bR.y)
	val bottom = maxOf(tL.y, tR.y, bL.y, bR.y)

	val leftEdge = tL.distanceTo(bL)
	val topEdge = tL.distanceTo(tR)
	val rightEdge = tR.distanceTo(bR)
	val bottomEdge = bL.distanceTo(bR)

	val width = right - left
	val height = bottom - top

	/**
	 * Divides by leftEdge, so coincident tL and bL yield Infinity or NaN.
	 */
	val aspectRatio: Float
		get() = topEdge / leftEdge

	val idPortrait: Boolean
		get() = width < height

	/**
	 * The corner with the smallest x + y sits nearest the image origin; its slot decides the
	 * angle. Example: bR nearest gives 180. Ties keep the first in list order.
	 */
	val rotationAngle: Int
		get() = listOf(
			tL to 0,
			tR to 90,
			bR to 180,
			bL to 270,
		).minByOrNull { (point, _) -> point.x + point.y }?.second ?: 0

	/**
	 * All-zero points are the default value, so they mean no corners were set.
	 */
	fun isEmpty(): Boolean = asList().all { it.x == 0f && it.y == 0f }
	/**
	 * Width and height must both exceed 10 pixels, which rejects degenerate or collapsed
	 * detections.
	 */
	fun isValid() = !isEmpty() && width > 10 && height > 10

	/**
	 * This is an expanded rect based on the corner points
	 * dilated by a vertical and horizontal factors to include some margins
	 */
	fun toExpandedRect(horizontalDilate: Float, verticalDilate: Float): Rect {
		val rect = Rect()
		RectF(
			listOf(tL.x, bL.x, tR.x, bR.x).min() - horizontalDilate,
			listOf(tL.y, tR.y, bR.y, bL.y).min() - verticalDilate,
			listOf(tL.x, bL.x, tR.x, bR.x).max() + horizontalDilate,
			listOf(tL.y, tR.y, bR.y, bL.y).max() + verticalDilate,
		).roundOut(rect)
		return rect
	}

	fun asList(): List<PointF> = listOf(
		tL.copy(),
		tR.copy(),
		bR.copy(),
		bL.copy()
	)

	/**
	 * Distances (absolute in pixels) of the corresponding corner
	 * between [this][CornerPoints] and the [CornerPoints] passed
	 */
	fun compareTo(other: CornerPoints): List<Float> = listOf(
		tL.distanceTo(other.tL),
		tR.distanceTo(other.tR),
		bL.distanceTo(other.bL),
		bR.distanceTo(other.bR),
	)

	/**
	 * @return the average distance (absolute) between [this][CornerPoints] and the [CornerPoints] passed
	 */
	fun averageDistance(other: CornerPoints): Float = compareTo(other).average().toFloat()

	/**
	 * Edges should be equal length with a tolerance of 10%
	 *
	 * @return True if edge lengths are equal, otherwise false
	 */
	fun checkEdgeLength(): Boolean {
		// Each pair of opposite edges may differ by less than 10% of their mean. Example: 100 and
		// 109 pass, 100 and 111 fail.
		return abs(leftEdge - rightEdge) < (leftEdge + rightEdge) / 2 * 0.1 &&
			abs(topEdge - bottomEdge) < (topEdge + bottomEdge) / 2 * 0.1
	}

	/**
	 * All inside angles must be between
	 * 87..93 degree (inclusive) to be valid
	 *
	 * @return True if angles are valid, otherwise false
	 */
	fun checkInsideAngles(): Boolean {
		val angleLeftTopDeg = Math.toDegrees(
			acos(
				(leftEdge.toDouble().pow(2) + topEdge.toDouble().pow(2) - bL.distanceTo(tR).toDouble().pow(2)) /
					(2.0 * leftEdge * topEdge)
			)
		)
		val angleTopRightDeg = Math.toDegrees(
			acos(
				(topEdge.toDouble().pow(2) + rightEdge.toDouble().pow(2) - tL.distanceTo(bR).toDouble().pow(2)) /
					(2.0 * topEdge * rightEdge)
			)
		)
		// This uses the bL-tR diagonal, the same one as the top-left angle, although the
		// right-bottom angle lies opposite the tL-bR diagonal.
		val angleRightBottomDeg = Math.toDegrees(
			acos(
				(rightEdge.toDouble().pow(2) + bottomEdge.toDouble().pow(2) - bL.distanceTo(tR).toDouble().pow(2)) /
					(2.0 * rightEdge * bottomEdge)
			)
		)
		// Only three angles are computed from the law of cosines; the fourth follows because a
		// quadrilateral's inside angles sum to 360, so an error in any of the three shifts it.
		val angleBottomLeftDeg = 360 - angleLeftTopDeg - angleTopRightDeg - angleRightBottomDeg
		return listOf(
			angleLeftTopDeg >= 87 && angleLeftTopDeg <= 93,
			angleTopRightDeg >= 87 && angleTopRightDeg <= 93,
			angleRightBottomDeg >= 87 && angleRightBottomDeg <= 93,
			angleBottomLeftDeg >= 87 && angleBottomLeftDeg <= 93,
		).all { it }
	}

	/**
	 * @param rotationThreshold stop if angle between top edge and horizontal line exceeds this value
	 * @param rotationTolerance maximum acceptable deviation from horizontal in degree
	 *
	 * @return Triple of    first: True if within rotation tolerance, otherwise false
	 *                      second: True if within rotation threshold, otherwise false
	 *                      third: Degree of rotation
	 */
	fun checkHorizontal(rotationTolerance: Double, rotationThreshold: Double): Triple<Boolean, Boolean, Double> {
		fun computeDegree(start: PointF, end: PointF): Double {
			return atan2((end.y - start.y).toDouble(), (end.x - start.x).toDouble())
		}

		val horizontalFactor = 100
		val referenceLineP21 = PointF(tL.x + horizontalFactor, tL.y)
		val angle = computeDegree(tL, referenceLineP21)
		var rotation = Math.toDegrees(computeDegree(tL, tR) - angle)

		// normalize rotation into -90..90 degree
		val fullAngle = Math.toDegrees(PI)
		val halfAngle = fullAngle / 2
		// atan2 yields -180..180; one shift of 180 maps it into -90..90, so a reversed top edge
		// (tR left of tL) reads as near level.
		when {
			rotation > halfAngle -> {
				rotation -= fullAngle
			}
			rotation < -halfAngle -> {
				rotation += fullAngle
			}
		}
		val absRotation = abs(rotation)

		// Rotations near 0 or near ±90 both count as in tolerance, so a document turned by a
		// quarter is accepted as level. Example: tolerance 5 accepts 3 and 87..90.
		val inTolerance = (absRotation in 0.0..rotationTolerance) ||
			(absRotation in halfAngle - rotationTolerance..halfAngle)

		// True only in the band between tolerance and threshold. Example: tolerance 5, threshold
		// 30 gives true for 12 and false for 3 or 45.
		val stopRotation = absRotation > rotationTolerance && absRotation <= rotationThreshold
		return Triple(inTolerance, stopRotation, rotation)
	}

	/**
	 * Compares the extraction rect and the corners, both mapped to preview coordinates, with the minimum id size
	 *
	 * @return -1 if the detected size is below [minIdSize], otherwise 0
	 */
	fun compareCornersAbsoluteToPreview(
		isPortrait: Boolean,
		extractionRect: Rect,
		cameraSettings: CameraSettings,
		minIdSize: Size,
		marginPercentLongSide: Float,
		marginPercentShortSide: Float
	): Int {
		val preview = cameraSettings.surfaceToPreview(extractionRect)
		val viewFinderRoi = Size(preview.width().toInt(), preview.height().toInt())
		val cornerRect = cameraSettings.surfaceToPreview(toExpandedRect(0f, 0f))
		val absoluteDetectedSize = Size(cornerRect.width().toInt(), cornerRect.height().toInt())
		val margin = Size(
			(minIdSize.width * marginPercentLongSide).toInt(),
			(minIdSize.height * marginPercentShortSide).toInt()
		)

		var sizeWithBorders = Size(minIdSize.width + margin.width, minIdSize.height + margin.height)
		var minSizeWithoutBorders = minIdSize

		// Both branches flip, so any portrait-shaped document swaps minimum sizes regardless of
		// isPortrait.
		if (isPortrait && idPortrait) {
			sizeWithBorders = sizeWithBorders.flip()
			minSizeWithoutBorders = minSizeWithoutBorders.flip()
		} else if (!isPortrait && idPortrait) {
			sizeWithBorders = sizeWithBorders.flip()
			minSizeWithoutBorders = minSizeWithoutBorders.flip()
		}

		return when {
			// When the viewfinder cannot hold the minimum size plus margins, the detected size is
			// not judged and 0 is returned.
			!viewFinderRoi.isAtLeast(sizeWithBorders) -> 0
			!absoluteDetectedSize.isAtLeast(minSizeWithoutBorders) -> -1
			else -> 0
		}
	}

	/**
	 * Makes sure that the expanded corner rect lies inside [extractionRect]
	 * and that the document length is in the accepted size range
	 *
	 * @return 1 if outside or too large, -1 if too small, otherwise 0
	 */
	fun compareCornersRelativeToPreview(
		isPortrait: Boolean,
		extractionRect: Rect,
		marginPercentLongSide: Float,
		marginPercentShortSide: Float,
		minAllowedRatio: Double
	): Int {
		// longest and shortest side of the document
		val long = max(max(topEdge, bottomEdge), max(leftEdge, rightEdge))
		// Taking the max of each opposite pair, then the smaller of the two, gives the short side
		// as the longer of its two edges.
		val short = min(max(topEdge, bottomEdge), max(leftEdge, rightEdge))

		// determine viewport size
		val (viewport, horizontalDilate, verticalDilate) = if (idPortrait) {
			Triple(
				extractionRect.height().toDouble(),
				short * (marginPercentShortSide / 2),
				long * (marginPercentLongSide / 2)
			)
		} else {
			Triple(
				extractionRect.width().toDouble(),
				long * (marginPercentLongSide / 2),
				short * (marginPercentShortSide / 2)
			)
		}
		if (!extractionRect.contains(toExpandedRect(horizontalDilate, verticalDilate))) {
			return 1
		}

		// determine idSize
		val idLen = long * (1 + marginPercentLongSide)

		// compute range in which idSize is acceptable (1 -> 100%)
		val accept = (minAllowedRatio * viewport)..viewport

		return when {
			accept.contains(idLen) -> 0
			idLen < accept.start -> -1
			else -> 1
		}
	}
}

fun PointF.copy() = PointF(this.x, this.y)

fun PointF.distanceTo(other: PointF): Float {
	return sqrt(
		(other.x - this.x).toDouble().pow(2).toFloat() +
			(other.y - this.y).toDouble().pow(2).toFloat()
	)
}
