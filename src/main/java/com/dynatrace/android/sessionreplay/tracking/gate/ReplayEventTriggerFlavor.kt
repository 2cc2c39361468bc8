package com.dynatrace.android.sessionreplay.tracking.gate

/**
 * Hosting build flavor.
 */
enum class ReplayEventTriggerFlavor {
    /**
     * Plain agent — no hosting framework.
     */
    PLAIN,

    /**
     * This is Flutter agent.
     */
    FLUTTER,

    /**
     * This is React Native agent.
     */
    REACT_NATIVE,
    ;

    val isCrossPlatform: Boolean get() = this == FLUTTER || this == REACT_NATIVE

    companion object {

        /**
         * Matches enum constant names; any unrecognised name, including wrong case, falls back to
         * PLAIN.
         */
        fun fromName(name: String): ReplayEventTriggerFlavor = when (name) {
            "FLUTTER" -> FLUTTER
            "REACT_NATIVE" -> REACT_NATIVE
            else -> PLAIN
        }

        /**
         * Matches short protocol codes; anything else falls back to PLAIN.
         */
        fun from(protocolValue: String): ReplayEventTriggerFlavor = when (protocolValue) {
            "fl" -> FLUTTER
            "rn" -> REACT_NATIVE
            else -> PLAIN
        }
    }
}
