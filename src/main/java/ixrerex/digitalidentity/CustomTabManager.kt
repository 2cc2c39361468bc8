/*
 * Opens a backend-supplied verification URL for a DigitalIdWebScanPart and detects when the user
 * comes back from it. The companion launchCustomTab creates a manager, binds the custom tabs
 * service through CustomTabsConnection and reports THIRD_PARTY_VERIFICATION. Once the service
 * connects, the instance launchCustomTab opens the page. The end is seen either by
 * EngagementSignalsListener or, without engagement signals, by the sessionState collector that
 * NavigationEventCallback and LifecycleStateObserver feed. Both paths unbind the service, drop the
 * session and activity, and request a retry if verification is still the current step.
 */
package ixrerex.digitalidentity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixrerex.commons.log.Log
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// SessionState combines the navigation event and the lifecycle event of a browser flow
data class SessionState(
    val navigationEvent: Int,
    val lifecycleEvent: Lifecycle.Event
)

class CustomTabManager(activity: Activity?, digitalIdScanCallBack: DigitalIdWebScanPart) {

    internal var customTabsSession: CustomTabsSession? = null
    internal var connection: CustomTabsConnection? = null
    /**
     * Set by CustomTabsConnection before launchCustomTab runs; when true, the lifecycle fallback
     * is skipped and NavigationEventCallback ignores events.
     */
    internal var engagementSignalsAvailable = false
    internal var activity: Activity? = activity
    private var collectJob: Job? = null
    internal val scanCallback: DigitalIdWebScanPart = digitalIdScanCallBack
    // Records the navigation and lifecycle signals of the browser flow; both are needed to detect its end
    val sessionState = MutableStateFlow(
        SessionState(
            navigationEvent = 0,
            lifecycleEvent = Lifecycle.Event.ON_ANY
        )
    )
    /**
     * Added only on the fallback path. On registration the lifecycle library replays events up to
     * the current state, so an already resumed activity first yields ON_RESUME.
     */
    private val lifecycleObserver = LifecycleStateObserver(manager = this)

    internal val engagementCallback = EngagementSignalsListener(manager = this)

    /**
     * MATCH_ALL lifts the platform's filtering of matching handlers; a null activity gives an
     * empty list.
     */
    private fun queryBrowserPackages(url: String): List<String> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        return activity?.packageManager?.queryIntentActivities(
            intent,
            PackageManager.MATCH_ALL
        )?.map { it.activityInfo.packageName } ?: emptyList()
    }

    internal val navigationCallback = NavigationEventCallback(manager = this)
    /**
     * A missing package throws NameNotFoundException, which maps to false; a null activity also
     * gives false.
     */
    private fun isPackageInstalled(packageName: String) = try {
        activity?.packageManager?.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Called by CustomTabsConnection after the session exists, so the tab is tied to that session;
     * the plain ACTION_VIEW path uses neither the session nor the lifecycle fallback.
     */
    internal fun launchCustomTab(activity: Activity, url: String) {
        // send a plain view intent instead if one of the eID apps is installed
        if (isPackageInstalled("at.gv.oe.app")
            || isPackageInstalled("at.gv.oe.app.q")
            || isPackageInstalled("at.gv.oe.app.t")
            || isPackageInstalled("at.asitplus.eidappandroid") ) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            val customTabsIntent = CustomTabsIntent.Builder(customTabsSession)
                .setShowTitle(true)
                .setSendToExternalDefaultHandlerEnabled(false)
                .setInstantAppsEnabled(false)
                .build()

            val packageArray = queryBrowserPackages(url)
            // With ignoreDefault false, the default handler is preferred if it supports custom
            // tabs; a null result leaves the intent without a package.
            val packageName = CustomTabsClient.getPackageName(activity, packageArray, false)

            packageName?.let {
                // com.android.chrome wins whenever it is among the handlers, e.g. default X plus
                // com.android.chrome still picks com.android.chrome, matching the service bound by
                // the companion.
                customTabsIntent.intent.setPackage(
                    if (packageArray.any { it == "com.android.chrome" }) "com.android.chrome" else it
                )
            }
            // launch the website
            customTabsIntent.launchUrl(activity, Uri.parse(url))

            // Fallback end detection, used only without engagement signals and only when the
            // activity is a LifecycleOwner.
            if (!engagementSignalsAvailable) {
                (this.activity as? LifecycleOwner)?.let { lifecycleOwner ->
                    // Track lifecycle events together with the navigation events in the session state
                    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

                    collectJob = lifecycleOwner.lifecycleScope.launch {
                        // StateFlow drops values equal to the current one. The end needs
                        // navigation event 6 and ON_RESUME at the same time, so the initial (0,
                        // ON_ANY) never matches.
                        sessionState.collectLatest { sessionState ->
                            if (sessionState.navigationEvent == 6
                                && !engagementSignalsAvailable
                                && sessionState.lifecycleEvent == Lifecycle.Event.ON_RESUME
                            ) {
                                Log.d("ChromeCustomTabManager", "Session ends from $sessionState")

                                val scanPart = scanCallback
                                if ((scanPart.scanPartModel as DigitalIdScanPartModel).scanStep ==
                                    IxrerexScanStep.THIRD_PARTY_VERIFICATION
                                ) {
                                    val reason = DigitalIdRetryMessages.getRetryMessage(
                                        2, scanPart.controller.context)
                                    scanPart.sendScanStep(IxrerexScanStep.RETRY, IxrerexRetryReason(2, reason))
                                }
                                // Removing the observer and cancelling this collector stop further
                                // checks before the service is unbound and the references are
                                // cleared.
                                lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                                collectJob?.cancel()
                                collectJob = null
                                connection?.let {
                                    this@CustomTabManager.activity?.unbindService(it)
                                }
                                connection = null
                                customTabsSession = null
                                this@CustomTabManager.activity = null
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        // url is the one we want to navigate to (with params and all)
        @JvmStatic
        fun launchCustomTab(activity: Activity, url: String, scanPart: DigitalIdWebScanPart) {
            with (CustomTabManager(activity, scanPart)) {
                val customTabsConnection = CustomTabsConnection(
                    manager = this,
                    url = url,
                )
                // Kept so either teardown path can unbind it.
                connection = customTabsConnection
                // Bind the custom tabs service; the tab is launched once the service is connected
                this.activity?.let { managerActivity ->
                    val packageArray = queryBrowserPackages(url)
                    val packageName = CustomTabsClient.getPackageName(managerActivity, packageArray, false)
                    packageName?.let {
                        // Same choice as in launchCustomTab, so the bound service and the tab
                        // belong to one browser; with no package nothing is bound, and the tab
                        // never opens.
                        val usePackage = if (packageArray.any { it == "com.android.chrome" }) {
                            "com.android.chrome"
                        } else {
                            it
                        }
                        CustomTabsClient.bindCustomTabsService(
                            managerActivity,
                            usePackage,
                            customTabsConnection
                        )
                    }
                }
                // Sent right after the bind request; the end detectors and consume act only while
                // this step is current.
                scanPart.sendScanStep(IxrerexScanStep.THIRD_PARTY_VERIFICATION)
            }
        }
    }
}
