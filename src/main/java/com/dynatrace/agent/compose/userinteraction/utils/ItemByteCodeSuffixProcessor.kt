/*
 * Splits the input on `->` and, in each segment, drops everything from the first dash up to the
 * bracketed suffix, which is kept. For example, `Foo-abc[h]->Bar-1` becomes `Foo[h]->Bar`.
 */
package com.dynatrace.agent.compose.userinteraction.utils

/**
 * Processes strings to truncate text following byte code suffix patterns.
 */
internal class ItemByteCodeSuffixProcessor : StringProcessor {

    override fun process(input: String): String {
        return input.split("->").joinToString("->") { part ->
            val (base, suffix) = partitionOnBracket(part)
            val truncatedBase = base.partitionOnDash()
            "$truncatedBase$suffix"
        }
    }

    /**
     * The split happens at the first `[`, so a dash inside the brackets is never cut.
     */
    private fun partitionOnBracket(value: String): Pair<String, String> {
        val index = value.indexOf('[')
        return if (index >= 0) {
            value.substring(0, index) to value.substring(index)
        } else {
            value to ""
        }
    }

    private fun String.partitionOnDash(): String {
        val index = indexOf('-')
        return if (index >= 0) substring(0, index) else this
    }
}
