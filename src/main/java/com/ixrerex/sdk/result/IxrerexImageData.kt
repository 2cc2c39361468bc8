/*
 * Stores image bytes for each credential part as files in the app data directory, all written and
 * read with one session key that is generated when the object is built. addImage writes the file
 * and records its path by part. getBitmap and getByteArray read it back, returning null for an
 * absent part or on any read exception. clear drops the key, deletes the recorded files and
 * forgets every path.
 */
package com.ixrerex.sdk.result

import android.content.Context
import android.graphics.Bitmap
import com.ixrerex.commons.utils.FileUtil
import com.ixrerex.commons.utils.readBitmap
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.models.AuthorizationModel
import com.ixrerex.core.models.AuthorizationModel.SessionKey
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import java.io.File
import java.io.Serializable
import java.util.Locale

class IxrerexImageData(authorizationModel: AuthorizationModel): Serializable {

    // single session key for all stored images
    private val sessionKey: SessionKey = authorizationModel.SessionKey()

    // image parts
    private val imagePaths = HashMap<IxrerexCredentialPart, String>()

    init {
        // generate encryption key
        sessionKey.generate()
    }

    internal fun addImage(context: Context, data: ByteArray, credentialPart: IxrerexCredentialPart) {
        // save to filesystem
        val f = File(Environment.getDataDirectory(context),
                String.format(Locale.ENGLISH, "%d_%s.bin", System.currentTimeMillis(),
                        credentialPart.name.lowercase(Locale.ENGLISH)))
        FileUtil.saveToFile(data, f, sessionKey)

        // map image path
        imagePaths[credentialPart] = f.absolutePath
    }

    fun clear() {
        sessionKey.clear()

        // Only paths that are still regular files are deleted, and the delete result is ignored.
        imagePaths.values.map {
            val f = File(it)
            if (f.isFile) {
                f.delete()
            }
        }
        // After this, hasPart returns false and both getters return null.
        imagePaths.clear()
    }

    fun getBitmap(credentialPart: IxrerexCredentialPart): Bitmap? {
        try {
            return imagePaths[credentialPart]?.let { readBitmap(it, sessionKey) }
        } catch (e: Exception) {

        }
        return null
    }

    fun getByteArray(credentialPart: IxrerexCredentialPart): ByteArray? {
        try {
            return imagePaths[credentialPart]?.let { FileUtil.readFile(it, sessionKey) }
        } catch (e: Exception) {

        }
        return null
    }

    fun hasPart(credentialPart: IxrerexCredentialPart): Boolean {
        // Reports only that a path was recorded, not that its file still exists.
        return imagePaths.containsKey(credentialPart)
    }
}
