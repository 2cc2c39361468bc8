package ixrerex.core

import java.util.Locale
import java.util.regex.Pattern

object HexStringUtils {

	@JvmStatic
	fun matchTrimmedRegex(input: String?, maxLength: Int, regex: String): String? {
		// A null input gives null before the regex is compiled; the length cut happens after
		// trimming.
		val trimmed = input?.trimToMaxLength(maxLength) ?: return null
		// The whole trimmed string must match, not a substring of it; a failed match gives null.
		return if (Pattern.compile(regex).matcher(trimmed).matches()) trimmed else null
	}

	@JvmStatic
	fun toHexString(data: ByteArray): String {
		val sb = StringBuilder(data.size * 2)
		for (datum in data) {
			// Each byte becomes exactly two lowercase digits, e.g. -1 gives "ff" and 10 gives
			// "0a".
			sb.append(String.format(Locale.ENGLISH, "%02x", datum))
		}
		return sb.toString()
	}

	@JvmStatic
	fun fromHexString(hexString: String): ByteArray {
		// An odd trailing character is ignored, e.g. "abc" gives one byte, 0xab.
		val bytes = ByteArray(hexString.length / 2)

		for (i in bytes.indices) {
			// A non-hex character makes digit return -1, which corrupts that byte without
			// throwing.
			bytes[i] = ((Character.digit(hexString[2 * i], 16) shl 4) +
					Character.digit(hexString[2 * i + 1], 16)).toByte()
		}

		return bytes
	}

	/**
	 * Extension function to trim a string and optionally limit its length.
	 *
	 * @param maxLength The maximum length of the string (0 or less means no limit)
	 * @return The trimmed string, or null if the input was null
	 */
	@JvmStatic
	fun String?.trimToMaxLength(maxLength: Int): String? {
		if (this == null) return null

		// First, trim characters up to ' ' from both ends
		var start = 0
		var end = length - 1

		// Advance start index to first non-whitespace character
		while (start <= end && this[start].code <= ' '.code) {
			start++
		}

		// Move end index to last non-whitespace character
		while (end >= start && this[end].code <= ' '.code) {
			end--
		}

		// Now enforce maximum length if specified
		var result = subSequence(start, end + 1).toString()
		// The cut is applied after trimming, so "  abcdef " with maxLength 3 gives "abc".
		if (maxLength > 0 && result.length > maxLength) {
			result = result.substring(0, maxLength)
		}
		return result
	}
}
