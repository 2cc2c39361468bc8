/*
 * Names three distance stages and maps a step name to one of them, ignoring case.
 */
package ixrerex.liveness

enum class Distance {
    INITIAL, FAR, NEAR;

    companion object {
        fun fromStepName(stepName: String): ixrerex.liveness.Distance {
            // Any name not listed falls back to INITIAL; for example "Near" lowercases to "near"
            // and gives NEAR.
            return when (stepName.lowercase()) {
                "far" -> ixrerex.liveness.Distance.FAR
                "near_photinus", "near" -> ixrerex.liveness.Distance.NEAR
                else -> ixrerex.liveness.Distance.INITIAL
            }
        }
    }
}
