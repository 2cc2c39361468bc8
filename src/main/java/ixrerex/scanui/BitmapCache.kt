/*
 * Caches decoded bitmaps by URL in an LruCache and downloads missing ones on the IO dispatcher,
 * sharing one in-flight Deferred per URL through the pending map. getBitmap tries the cache, then
 * joins or starts a download, which stores its bitmap and removes its own pending entry when done.
 * clearAll cancels the downloads and empties both maps.
 */
package ixrerex.scanui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache

import com.dynatrace.android.callback.Callback
import com.ixrerex.commons.log.Log

import java.net.URL
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive

class BitmapCache(size: Int) {
  private val bitmaps = LruCache<String, Bitmap>(size)
  private val pending = ConcurrentHashMap<String, Deferred<Bitmap?>>()
  private val job = SupervisorJob()
  private val scope = CoroutineScope(job + Dispatchers.IO)

  fun resize(maxSize: Int) {
    val size = when {
      // LruCache rejects a max size of zero or less, so such values become 1.
      maxSize <= 0 -> 1
      else -> maxSize
    }

    bitmaps.resize(size)
  }

  fun clearAll() {
    Log.d(TAG, "Clear All")
    job.cancelChildren()
    pending.clear()
    bitmaps.evictAll()
  }

  suspend fun getBitmap(url: String): Bitmap? {
    val cached = bitmaps[url]
    if (cached != null) {
      Log.d(TAG, "$url cached")
      return cached
    }

    // Concurrent callers for the same URL get the same Deferred, so only one download runs for
    // that URL.
    val deferred = pending.computeIfAbsent(url, ::downloadAsync)

    return try {
      deferred.await()
    } catch (e: Throwable) {
      null
    }
  }

  private fun downloadAsync(url: String): Deferred<Bitmap?> = scope.async {
    return@async try {
      Log.d(TAG, "$url downloading")

      val bitmap = URL(url).openConnection().run {
        Callback.openConnection(this)
        connectTimeout = 10_000
        readTimeout = 15_000

        Callback.getInputStream(this).use(BitmapFactory::decodeStream)
      }

      // If clearAll cancelled this download, nothing is stored; the CancellationException is
      // caught below and gives null.
      ensureActive()

      bitmap?.also {
        bitmaps.put(url, it)
        Log.d(TAG, "$url downloaded")
      }
    } catch (e: Exception) {
      Log.e(TAG, "$url $e")
      null
    } finally {
      Log.d(TAG, "$url removed")
      pending.remove(url)
    }
  }

  private companion object {
    const val TAG = "BitmapCache"
  }
}
