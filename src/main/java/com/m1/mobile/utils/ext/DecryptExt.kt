/*
 * Any Exception from decryptAES becomes null, while Errors still propagate. A new AESUtils is made
 * for every call.
 */
package com.m1.mobile.utils.ext

import com.m1.mobile.utils.AESUtils

/**
 * The call form decrypt("…") beside the extension String?.decrypt() (StringExt.kt): the plain
 * text, or null when the value does not decrypt with the app's key (malformed input or a wrong
 * key), so a caller can fall back instead of failing.
 */
fun decrypt(encryptedText: String): String? = try {
    AESUtils().decryptAES(encryptedText)
} catch (e: Exception) {
    null
}
