package com.dynatrace.agent.events

import com.dynatrace.agent.session.UserSession
import com.dynatrace.android.agent.util.Utility

/**
 * This class is responsible for generating the "tracestate" header entry for Dynatrace tagging.
 *
 * This object is thread-safe: all fields are immutable [TracestateContext] snapshots held in a
 * @Volatile reference so readers always see a consistent context. The V2/V3 branch is decided at
 * generation time in [calculateTracestateHeader].
 */
internal object TracestateHeader {

    /** Configuration / session-tracking snapshot. Immutable; updated atomically via the @Volatile reference. */
    private data class TracestateContext(
        /** Prefix of the Dynatrace tracestate key */
        val tracestateKeyPrefix: String = "",
        val instanceId: String = "",
        val userSessionId: String = "",
        val applicationId: String = "",
        val userSession: UserSession? = null,
        val rum3gIDsEnabled: Boolean = false,
    ) {
        /** The active session state that should be used to build the tracestate header, or null if disabled or inactive. */
        fun activeSession(): SessionLayout? {
            // key prefix and application id must be set for all session layouts
            if (tracestateKeyPrefix.isEmpty() || applicationId.isEmpty()) {
                return null
            }
            // With rum3gIDsEnabled, only the 3rd-gen session is used, even if V2 ids are set.
            // Otherwise both V2 ids must be non-empty.
            return if (rum3gIDsEnabled) {
                userSession?.toV3SessionLayoutOrNull()
            } else {
                if (instanceId.isNotEmpty() && userSessionId.isNotEmpty()) {
                    SessionLayout.V2(instanceId, userSessionId)
                } else {
                    null
                }
            }
        }
    }

    private sealed interface SessionLayout {
        class V2(
            val instanceId: String,
            val userSessionId: String,
        ) : SessionLayout

        class V3(val userSession: UserSession) : SessionLayout
    }

    /**
     * Written as the capture field of every generated entry; it is always 0.
     */
    private const val CAPTURE = 0

    @Volatile
    private var context: TracestateContext = TracestateContext()

    @Volatile
    var isTraceContextEnabled: Boolean = true

    fun setConfig(
        tracestateKeyPrefix: String,
        applicationId: String,
        rum3gIDsEnabled: Boolean,
    ) {
        // Each update replaces the whole immutable context via copy(). Two concurrent updaters can
        // still overwrite each other's fields, since read-copy-write is not atomic.
        context = context.copy(
            tracestateKeyPrefix = tracestateKeyPrefix,
            applicationId = applicationId,
            rum3gIDsEnabled = rum3gIDsEnabled
        )
    }

    fun update2ndGenSession(
        instanceId: String,
        userSessionId: String,
    ) {
        context = context.copy(instanceId = instanceId, userSessionId = userSessionId)
    }

    fun update3rdGenSession(userSession: UserSession?) {
        // Stores a copy so later changes to the caller's session object do not leak into the
        // snapshot.
        context = context.copy(userSession = userSession?.copy())
    }

    /**
     * @return `true` if a `tracestate` entry can be generated from the current context.
     */
    fun hasContext(): Boolean = context.activeSession() != null

    fun containsDynatraceKey(tracestate: String?): Boolean {
        // Reads the volatile reference once so the prefix check and the key comparison use one
        // snapshot, even if setConfig runs concurrently.
        val context = context
        if (tracestate == null || context.tracestateKeyPrefix.isEmpty()) {
            return false
        }
        val dynatraceKey = context.tracestateKeyPrefix + DTR_KEY_SUFFIX
        // Matches only the key before the first '=' of each comma-separated entry, trimmed of
        // spaces. Entries without '=' never match.
        return tracestate
            .split(",")
            .any { singleHeader ->
                singleHeader.indexOf('=')
                    .takeIf { it >= 0 }
                    ?.let { singleHeader.substring(0, it).trim() == dynatraceKey }
                    ?: false
            }
    }

    /** @return the tracestate header with the Dynatrace entry prepended, or null if the context is incomplete */
    fun calculateTracestateHeader(
        tracestate: String?,
        parentId: String,
        traceparentSource: TraceparentSource,
    ): String? {
        // Snapshot once: the session layout and the prefix/application id used below must come
        // from the same context.
        val context = context
        val activeSession = context.activeSession()
        // Returns null instead of emitting a partial entry when the parent id is empty or no
        // layout is usable.
        if (parentId.isEmpty() || activeSession == null) {
            Utility.devLog("dtxWebRequestHeader", "Tracestate header cannot be generated, not enough context is set")
            return null
        }

        val dynatraceEntry = when (activeSession) {
            is SessionLayout.V2 -> buildString {
                append(context.tracestateKeyPrefix)
                append(DTR_MARKER_V2)
                append(';')
                append(parentId)
                append(';')
                append(CAPTURE)
                append(';')
                append(formatUuid(context.applicationId))
                append(';')
                append(activeSession.instanceId)
                append(';')
                append(activeSession.userSessionId)
                append(';')
                append(traceparentSource.value)
            }

            is SessionLayout.V3 -> buildString {
                append(context.tracestateKeyPrefix)
                append(DTR_MARKER_V3)
                append(';')
                append(parentId)
                append(';')
                append(CAPTURE)
                append(';')
                append(formatUuid(context.applicationId))
                append(';')
                append(activeSession.userSession.userId)
                append(';')
                append(activeSession.userSession.sessionId)
                append(';')
                append(traceparentSource.value)
                append(';')
                append(activeSession.userSession.sequenceNumber)
            }
        }

        // The Dynatrace entry is prepended, so it sits before any incoming entries and survives
        // tail truncation.
        val newTracestate = if (tracestate != null) {
            "$dynatraceEntry,$tracestate"
        } else {
            dynatraceEntry
        }

        val truncated = newTracestate.truncateFinalTracestate()
        Utility.devLog("dtxWebRequestHeader", "Tracestate header is generated $truncated")
        return truncated
    }

    /**
     * Keeps the header within 512 chars. Pass 1 drops entries longer than 128 chars, in order,
     * until it fits. Pass 2 drops trailing entries. The Dynatrace entry is first, so it is removed
     * last. If every entry is dropped, the result is an empty string.
     */
    private fun String.truncateFinalTracestate(
        maxLength: Int = 512,
        maxEntryLength: Int = 128,
    ): String {
        if (length <= maxLength) {
            return this
        }

        val entries = split(",").toMutableList()

        // First drop overly long single entries, then remove entries from the end until the
        // string fits.
        fun join(): String = entries.joinToString(",")

        // Pass 1: remove entries longer than maxEntryLength
        val iter = entries.toMutableList()
        // iterate over copy to allow removal from original
        var result = join()

        // Iterates a copy so removing from entries does not disturb the loop. remove() deletes the
        // first equal entry, so with duplicates the earliest copy goes first.
        for (entry in iter) {
            if (result.length <= maxLength) break
            if (entry.length > maxEntryLength) {
                entries.remove(entry)
                result = join()
            }
        }

        // Pass 2: if still too long, remove entries from the end until fits or empty
        while (result.length > maxLength && entries.isNotEmpty()) {
            entries.removeAt(entries.size - 1)
            result = join()
        }

        return result
    }

    /**
     * Keeps the first three dash-separated segments and joins them without dashes, e.g.
     * "ab-cd-ef-12" becomes "abcdef". An id with no dash is returned unchanged.
     */
    private fun formatUuid(uuid: String, expectedSegments: Int = 3): String {
        val parts = uuid.split("-")
        return parts
            .take(expectedSegments)
            .joinToString("");
    }

    private fun UserSession.toV3SessionLayoutOrNull(): SessionLayout.V3? {
        // A disabled, inactive or incomplete session yields no V3 entry, so no header is
        // generated.
        if (this == UserSession.DISABLED ||
            !isActive ||
            sessionId.isEmpty() ||
            userId.isEmpty()
        ) {
            return null
        }
        return SessionLayout.V3(this)
    }

    // Tracestate key
    private const val DTR_KEY_SUFFIX = "@dtr"
    private const val DTR_MARKER_V2 = "@dtr=2"

    // Tracestate marker for 3rd generation sessions
    private const val DTR_MARKER_V3 = "@dtr=3"
}
