/*
 * Reads feature switches from the bits of one self-monitoring integer.
 */
package com.dynatrace.android.sessionreplay.core.manager.model

import java.util.BitSet

internal data class SelfMonitoringFlags(val selfmonitoring: Int) {
    /**
     * The integer widens to one long word; for example, selfmonitoring = 2 sets only bit 1, so the
     * sending check returns true and the collection check returns false.
     */
    private val flags = BitSet.valueOf(longArrayOf(selfmonitoring.toLong()))

    fun isFSSelfMonitoringSendingEnabled(): Boolean = flags[FS_SELFMONITORING_SENDING_ENABLED_FLAG]

    fun isFSSelfMonitoringCollectionEnabled(): Boolean = flags[FS_SELFMONITORING_COLLECTION_ENABLED_FLAG]

    private companion object {
        // Bit indices into the selfmonitoring value
        @Deprecated("Don't use this flag, we don't know if we can trust it.")
        const val FS_SELFMONITORING_COLLECTION_ENABLED_FLAG = 0

        @Deprecated("Don't use this flag, we don't know if we can trust it.")
        const val FS_SELFMONITORING_SENDING_ENABLED_FLAG = 1
    }
}
