/*
 * Emits Boolean values about a lock file into a channel. It sends false first, then watches the
 * file with a file-based observer on Android Q and later or a path-based one before that, and
 * stops watching when the channel closes.
 */
package ixrerex.core

import android.os.Build
import android.os.FileObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class FileWatchProducer constructor(private val watcher: TmpLockFlag) {

    suspend fun ProducerScope<Boolean>.watch() {
        val observer: FileObserver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileEventObserver(this, watcher, watcher.lockFile)
        } else {
            @Suppress("DEPRECATION")
            PathEventObserver(this, watcher, watcher.lockFile.path)
        }

        // Start observing
        trySend(false)
        observer.startWatching()

        awaitClose { observer.stopWatching() }
    }
}
