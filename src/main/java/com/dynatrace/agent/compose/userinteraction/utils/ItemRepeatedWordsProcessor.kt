package com.dynatrace.agent.compose.userinteraction.utils

/**
 * Processes strings to remove repeated words.
 *
 * Example:
 * Input: "ViewGroup#1[etree_hash]->content[hash2]->ViewGroup#2[etree_hash]->content[hash4]"
 * Output: "ViewGroup#1[etree_hash]->ViewGroup#2[etree_hash]->content[hash4]"
 */
internal class ItemRepeatedWordsProcessor : StringProcessor {

    override fun process(input: String): String {
        val parts = input.split("->")
        val seenParts = mutableSetOf<String>()
        val resultParts = mutableListOf<String>()

        // Walk the parts from the end so only the last occurrence of each part is kept
        parts.asReversed().forEach { part ->
            val key = part.substringBefore('[')

            if (key !in seenParts) {
                seenParts.add(key)

                resultParts.add(part)
            }
        }

        // Reversed again to restore the original left-to-right order; empty input yields an empty
        // string.
        return resultParts.asReversed().joinToString("->")
    }
}
