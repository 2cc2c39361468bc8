/*
 * In each `->` segment, removes everything from the first `$lambda` up to the bracketed suffix.
 * For example, `Screen$lambda$1[x]` becomes `Screen[x]`. A segment that starts with `$lambda` is
 * reduced to its suffix alone.
 */
package com.dynatrace.agent.compose.userinteraction.utils

/**
 * Processes strings to remove lambda identifiers.
 */
internal class ItemLambdaProcessor : StringProcessor {

    companion object {
        /**
         * The escaped dollar sign makes this the literal text `$lambda` rather than a string
         * template.
         */
        private const val LAMBDA_IDENTIFIER = "\$lambda"
    }

    override fun process(input: String): String {
        return input.split("->").joinToString("->") { part ->
            val (base, suffix) = partitionOnBracket(part)
            val truncatedBase = base.partitionOn(LAMBDA_IDENTIFIER)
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

    private fun String.partitionOn(delimiter: String): String {
        val index = indexOf(delimiter)
        return if (index >= 0) substring(0, index) else this
    }
}
