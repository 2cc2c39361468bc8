/*
 * Forwards each download callback to the distinct listeners given at construction, in argument
 * order, and reports the rate limit as exceeded if any listener does.
 */
package ixrerex.core

import androidx.annotation.VisibleForTesting
import com.ixrerex.core.cdn.CDNDownloadListener

/**
 * Wrapper listener that forwards download progress to multiple listeners.
 */
internal class CompositeDownloadListener(vararg listener: CDNDownloadListener) : CDNDownloadListener() {
  @VisibleForTesting
  internal val listeners = arrayListOf<CDNDownloadListener>()

  init {
    for (li in listener) {
      // Duplicates are dropped by equals, so a listener passed twice is notified once per event.
      if (!listeners.contains(li)) {
        listeners.add(li)
      }
    }
  }

  override fun isRateLimitExceeded(): Boolean {
    if (listeners.isEmpty()) {
      return false
    }

    val didListenerLimit: CDNDownloadListener.() -> Boolean = {
      this.isRateLimitExceeded()
    }

    // true as soon as any listener reports the limit
    return listeners.any(didListenerLimit)
  }

  override suspend fun onProgressException(throwable: Exception?) {
    // Calls run in sequence, and an exception thrown by one listener skips the listeners after it.
    listeners.forEach {
      it.onProgressException(throwable)
    }
  }

  override suspend fun onProgressUpdate(progress: Float) {
    listeners.forEach {
      it.onProgressUpdate(progress)
    }
  }

  override suspend fun onProgressDone(isCompleted: Boolean?) {
    listeners.forEach {
      it.onProgressDone(isCompleted)
    }
  }
}
