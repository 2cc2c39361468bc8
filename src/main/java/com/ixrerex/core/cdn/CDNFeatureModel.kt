/*
 * Keeps a table of CDN feature entries, keyed by name and parsed from a JSON config, and passes
 * cache work to one CDNCache that every entry also holds. Set directory before calling setup.
 * setup fills the table, deletes on-disk names that are not in the config, moves model files that
 * were already extracted into the cache, and then removes from the cache any entry that is missing
 * there or marked not to cache. Later calls look up the name in the table and give null, false or
 * nothing when the name is unknown.
 */
package com.ixrerex.core.cdn

import android.content.res.AssetManager

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.forEach
import com.ixrerex.core.util.sanitize

import java.io.File
import java.io.Serializable
import java.util.LinkedHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@PersistWith("CDNFeatureModel")
class CDNFeatureModel: Serializable, StaticModel {

    private val cache = CDNCache()
    /**
     * Keys are sanitized feature names in insertion order. If the config repeats a name, the later
     * entry replaces the earlier one but keeps the earlier position.
     */
    private val entries = LinkedHashMap<String, CDNEncryptedEntry>()

    /**
     * The listener, directory and asset manager live on the shared cache, so the entries see them
     * too.
     */
    var cdnDownloadListener: CDNDownloadListener?
        get() = cache.cdnDownloadListener
        set(value) { cache.cdnDownloadListener = value }

    var directory: File
        get() = cache.directory
        set(value) { cache.directory = value }

    var assetManager: AssetManager?
        get() = cache.assetManager
        set(value) { cache.assetManager = value }

    @Synchronized
    @Throws(JSONException::class)
    fun setup(featureArray: JSONArray) {
        featureArray.forEach(this::addFeature)

        val configEntries = entries.keys.toList()

        // remove old feature files which are not contained in the config but on disk
        directory.list()?.filter { !configEntries.contains(it) }?.forEach {
            // Only names that sanitize(false) leaves unchanged are deleted. Any other unlisted
            // name stays on disk.
            if (it.sanitize(false) == it) {
                File(directory, it).deleteRecursively()
            }
        }

        val values = entries.values.toList()

        for (entry in values) {
            // For example, a name "ocr" with file "a/b/m.bin" gives "ocr/model/m.bin", provided
            // sanitize leaves both unchanged.
            val file = entry.name.sanitize(false) + "/model/" + entry.file.sanitize(true).substringAfterLast("/")

            if (File(directory, file).exists()) {
                // move a previously extracted model file into the cache and drop its folder
                cache.store(File(directory, file), entry)
                // Deletes the "<name>/model" folder after its file has been stored.
                File(directory, file.substringBeforeLast("/")).deleteRecursively()
            }
        }

        // remove entries that should not be cached or are not present in the cache
        for (entry in values) {
            // This pass runs after every store has finished, so files moved in just above already
            // count as present in the cache.
            if (!cache.has(entry) || !entry.shouldCache) {
                cache.remove(entry)
            }
        }
    }

    @Synchronized
    fun clean(name: String) {
        entries[name]?.let { cache.remove(it) }
    }

    fun clearNonCacheFiles() {
        entries.values.filter { !it.shouldCache }.forEach(cache::remove)
    }

    fun get(name: String) = entries[name]

    @Synchronized
    fun has(vararg names: String): Boolean {
        // With no names the loop never runs and the result is true. After a miss, the &&
        // short-circuit skips cache.has for the remaining names.
        var foundAll = true
        names.forEach {
            val entry = entries[it]
            foundAll = foundAll
                    && entry != null
                    && cache.has(entry)
        }
        return foundAll
    }

    @Synchronized
    fun isDownloadInProgress(name: String) = entries[name]?.let { cache.isDownloadInProgress(it) } == true

    @Synchronized
    @Throws(InterruptedException::class)
    fun load(name: String, timeout: Int = 30000, cdnDownloadListener: CDNDownloadListener? = null) {
        // An unknown name does nothing. No exception is thrown.
        entries[name]?.let { cache.load(it, timeout, cdnDownloadListener) }
    }

    @Synchronized
    @Throws(CDNModelException::class)
    fun loadSync(name: String, timeout: Int = 30000): Boolean? = entries[name]?.let { cache.loadSync(it, timeout) }

    fun featureNames(): Set<String> {
        return entries.keys.toSet()
    }

    private fun addFeature(feature: JSONObject) {
        val modelName = feature.getString("name").sanitize(false)
        entries[modelName] = CDNEncryptedEntry(
            modelName,
            feature.getString("file").sanitize(true),
            feature.getString("key"),
            feature.getString("iv"),
            feature.optBoolean("shouldCache", true),
            cache
        )
    }
}
