/*
 * Suspends for 500 ms, then sets the client's initialDelayPassed flag and logs that capturing
 * starts.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import kotlinx.coroutines.delay

suspend fun initialDelayCoroutine(client: LivenessExtractionClient) {
    delay(500L)
    client.initialDelayPassed = true
    Log.i("LivenessExtractionClient", "Initial delay passed, starting to capture")
}
