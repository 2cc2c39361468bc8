/*
 * Tries up to three times to start liveness processing through LivenessProcessor.startProcessing,
 * returning on the first success; when all three attempts throw, it logs the last error, records a
 * livenessInitFailed analytics event and hands an InitFailed exception to a LivenessErrorHandler
 * built from the callback's client.
 */
package ixrerex.liveness

import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.cdn.CDNModelException
import kotlinx.coroutines.CoroutineScope

class InitLivenessRetryJob(private val callback: LivenessProcessorCallback, private val client: LivenessProcessor, private val config: LivenessProcessorConfig) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        var attempt = 0
        var lastErrorMaybe = null as Exception?
        while (attempt < 3) {
            try {
                LivenessProcessor.startProcessing(client, config, callback)
                return
            } catch (e: Exception) {
                lastErrorMaybe = e
                attempt++
                Log.w("DefaultDaClient", "Liveness init attempt $attempt/3 failed.", e)
                // Both closes run after every failure, including the third, so cleanup happens
                // before the error is reported.
                client.closeDaClient()
                client.closeSession()
            }
        }
        Log.e("DefaultDaClient", "Failed to start liveness after 3 attempts!", lastErrorMaybe)
        Analytics.add(MobileEvents.misc("livenessInitFailed"))
        LivenessErrorHandler(callback.client)(CDNModelException.InitFailed("livenessAssets", 3, lastErrorMaybe))
    }
}
