package ixrerex.core

import android.content.Context
import com.ixrerex.core.environment.Environment
import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Lock flag stored as text in the "tmp_lock" file of the data directory
 */
class TmpLockFlag(context: Context) : ValidityCheck() {

    val lockFile : File = File(Environment.getDataDirectory(context), "tmp_lock")
    val lockFlow : Flow<Boolean> = callbackFlow {
        // Emits the current state once and never again, because no file watcher feeds this flow.
        trySend(isValid())
        awaitClose()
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
