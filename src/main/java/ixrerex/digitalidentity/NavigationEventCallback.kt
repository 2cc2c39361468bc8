/*
 * Passes browser navigation events into CustomTabManager.sessionState from the custom tabs
 * session, which was created with this callback.
 */
package ixrerex.digitalidentity

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.ixrerex.commons.log.Log

internal class NavigationEventCallback(private val manager: CustomTabManager) : CustomTabsCallback() {
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        super.onNavigationEvent(navigationEvent, extras)
        Log.d("ChromeCustomTabManager", "onNavigationEvent: $navigationEvent")

        // Navigation events only feed the session state when engagement signals are not available
        with(manager) {
            if (!engagementSignalsAvailable) {
                // Each event replaces the previous one and keeps the current lifecycle event, so
                // the end check always sees the latest navigation event.
                sessionState.value = sessionState.value.copy(navigationEvent = navigationEvent)
            }
        }
    }
}
