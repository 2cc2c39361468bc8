/*
 * Suspends for two seconds, then finishes the activity; cancelling the coroutine during the delay
 * skips the finish.
 */
package ixrerex.scanui

import com.ixrerex.defaultui.IxrerexActivity
import kotlinx.coroutines.delay

internal class ActivityFinishDelayCoroutine(private val activity: IxrerexActivity) {
    suspend fun finishAfterDelay() {
        delay(2000L)
        activity.finish()
    }
}
