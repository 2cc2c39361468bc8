package com.dynatrace.agent.compose.userinteraction.utils

/**
 * Interface for processing strings.
 */
internal fun interface StringProcessor {
    /**
     * Processes the input string and returns the modified result.
     *
     * @param input The string to process.
     * @return The processed string.
     */
    fun process(input: String): String
}
