package ixrerex.core

import android.content.Context
import com.ixrerex.core.environment.Environment
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Lock flag stored as text in the "tmp_lock" file of the data directory
 */
class TmpLockFlag(context: Context) : ValidityCheck() {

    val lockFile : File = File(Environment.getDataDirectory(context), "tmp_lock")
    val lockFlow : Flow<Boolean> = callbackFlow {
        // Emits the current state, then the state after each change that the file watcher sees.
        trySend(isValid())
        with(FileWatchProducer(this@TmpLockFlag)) { watch() }
    }

    override fun isValid(): Boolean {
        val state = if(lockFile.exists()) {
            lockFile.readText()
        } else {
            "false"
        }
        // Any content other than "true" (ignoring case), including a missing file, counts as
        // unlocked.
        return state.toBoolean()
    }
}
