package com.dynatrace.android.sessionreplay.tracking.helpers

/**
 * Flags for comparing occlusion implementations.
 */
internal object TestingConfig {
    /** Selects the hit-test based occlusion implementation when true. */
    const val HIT_TEST_OCCLUSION_ENABLED = false

    /** Enables occlusion handling when true. */
    const val OCCLUSION_ENABLED = true
}
