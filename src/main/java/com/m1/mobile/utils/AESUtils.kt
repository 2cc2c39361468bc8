/*
 * Encrypts and decrypts UTF-8 strings with AES-GCM under the one key in keyValue. encryptAES emits
 * Base64 ciphertext and Base64 IV joined by a colon, and decryptAES splits that form back apart,
 * so only text in this layout decrypts.
 */
package com.m1.mobile.utils

import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESUtils {

    // 16-byte AES key (placeholder)
    private val keyValue = ByteArray(16)

    // Function to encrypt data using AES-GCM
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The cipher picks a fresh IV on init, so the same text encrypts differently each time and the
     * IV must travel with the ciphertext.
     */
    fun encryptAES(plainText: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val keySpec = SecretKeySpec(keyValue, "AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        val iv = cipher.iv // Nonce
        val cipherText = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(cipherText, Base64.DEFAULT) + ":" + Base64.encodeToString(iv, Base64.DEFAULT)
    }

    // Function to decrypt data using AES-GCM
    fun decryptAES(encryptedText: String): String {
        // Input without a colon leaves parts with one element, and parts[1] throws.
        val parts = encryptedText.split(":")
        val cipherText = Base64.decode(parts[0], Base64.DEFAULT)
        val iv = Base64.decode(parts[1], Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val keySpec = SecretKeySpec(keyValue, "AES")
        // A wrong key or IV, or altered ciphertext, fails the tag check, and doFinal throws
        // instead of returning text.
        val gcmParameterSpec = GCMParameterSpec(128, iv) // 128-bit auth tag length
        cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmParameterSpec)
        val plainText = cipher.doFinal(cipherText)
        return String(plainText, Charsets.UTF_8)
    }
}
