/*
 * Reacts to the custom tabs service binding started by CustomTabManager. On connect it warms up
 * the browser, creates the session, records engagement-signal support and opens the tab through
 * the manager; on disconnect it drops the session.
 */
package ixrerex.digitalidentity

import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.ixrerex.commons.log.Log

internal class CustomTabsConnection(
    private val manager: CustomTabManager,
    private val url: String,
) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        Log.d("ChromeCustomTabManager", "onCustomTabsServiceConnected")

        // Warm up the browser once the service is connected
        client.warmup(0)

        // The session carries navigationCallback, so navigation events reach sessionState from
        // here on.
        manager.customTabsSession = client.newSession(manager.navigationCallback)

        try {
            // Stays false if the check throws, and launchCustomTab then uses the lifecycle
            // fallback.
            manager.engagementSignalsAvailable = manager.customTabsSession?.isEngagementSignalsApiAvailable(Bundle.EMPTY) ?: false
            manager.customTabsSession?.setEngagementSignalsCallback(manager.engagementCallback, Bundle.EMPTY)
        } catch (e: RemoteException) {
            Log.e("ChromeCustomTabManager","Exception checking engagement signals callback: ${e.localizedMessage}")
        } catch (e: UnsupportedOperationException) {
            Log.e("ChromeCustomTabManager","Error checking engagement signals callback: ${e.localizedMessage}")
        }
        Log.d("ChromeCustomTabManager","engagementSignalsApiAvailable ${manager.engagementSignalsAvailable}")
        // Hints the URL for preloading before the launch just below.
        manager.customTabsSession?.mayLaunchUrl(Uri.parse(url), null, null)
        // Skipped when the manager's activity is already null.
        manager.activity?.let {
            manager.launchCustomTab(it, url)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d("ChromeCustomTabManager", "onServiceDisconnected")
        manager.customTabsSession = null
    }
}
