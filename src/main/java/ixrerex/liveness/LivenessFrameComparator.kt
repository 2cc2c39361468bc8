/*
 * Sorts event attributes named liveness_N by the integer N, so liveness_2 comes before
 * liveness_10.
 */
package ixrerex.liveness

import kotlin.Pair
import kotlin.text.substringAfter

class LivenessFrameComparator : Comparator<Pair<String, Any?>> {
    override fun compare(a: Pair<String, Any?>, b: Pair<String, Any?>): Int {
        val first = a.first.substringAfter("liveness_").toInt()
        val second = b.first.substringAfter("liveness_").toInt()
        return first.compareTo(second)
    }
}
