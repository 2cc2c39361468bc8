/*
 * Watches a file for modify events and pushes the TmpLockFlag's current validity into a coroutine
 * producer channel on each event.
 */
package ixrerex.core;

import android.os.FileObserver;

import java.io.File;

import kotlinx.coroutines.channels.ProducerScope;

public final class FileEventObserver extends FileObserver {
    public final ProducerScope producerScope;
    public final TmpLockFlag source;

    public FileEventObserver(ProducerScope producerScope, TmpLockFlag tmpLockFlag, File file) {
        // mask 2 is FileObserver.MODIFY
        super(file, 2);
        this.producerScope = producerScope;
        this.source = tmpLockFlag;
    }

    @Override
    public final void onEvent(int event, String path) {
        // trySend does not suspend, and its result is ignored, so the value is dropped if the
        // channel is full or closed.
        this.producerScope.trySend_JP2dKIU(this.source.isValid());
    }
}
