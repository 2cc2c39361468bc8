/*
 * Splits the input on `->` and, in each segment, applies the cut only when the part before the
 * bracket contains both `$lambda` and an underscore.
 */
package com.dynatrace.agent.compose.userinteraction.utils

/**
 * Processes strings to truncate segments containing both `$lambda` and `_` at the first underscore.
 */
internal class ItemUnderscoreWithLambdaProcessor : StringProcessor {

    override fun process(input: String): String {
        return input.split("->").joinToString("->") { part ->
            val (base, suffix) = partitionOnBracket(part)
            // `foo_bar$lambda[1]` contains both markers, so the base is cut to `foo`, giving
            // `foo[1]`. `foo_bar` alone stays unchanged. The underscore does not have to come
            // before `$lambda`.
            val truncatedBase = if (base.contains("\$lambda") && base.contains('_')) {
                base.partitionOn('_')
            } else {
                base
            }
            "$truncatedBase$suffix"
        }
    }

    private fun partitionOnBracket(value: String): Pair<String, String> {
        val index = value.indexOf('[')
        return if (index >= 0) {
            value.substring(0, index) to value.substring(index)
        } else {
            value to ""
        }
    }

    private fun String.partitionOn(delimiter: Char): String {
        val index = indexOf(delimiter)
        return if (index >= 0) substring(0, index) else this
    }
}
