/*
 * Behaves like FileEventObserver but is built from a path string. On each modify event it sends
 * the TmpLockFlag's current validity into the producer channel without suspending.
 */
package ixrerex.core;

import android.os.FileObserver;

import kotlinx.coroutines.channels.ProducerScope;

public final class PathEventObserver extends FileObserver {
    public final ProducerScope producerScope;
    public final TmpLockFlag source;

    public PathEventObserver(ProducerScope producerScope, TmpLockFlag tmpLockFlag, String path) {
        // mask 2 is FileObserver.MODIFY
        super(path, 2);
        this.producerScope = producerScope;
        this.source = tmpLockFlag;
    }

    @Override
    public final void onEvent(int event, String path) {
        this.producerScope.trySend_JP2dKIU(this.source.isValid());
    }
}
