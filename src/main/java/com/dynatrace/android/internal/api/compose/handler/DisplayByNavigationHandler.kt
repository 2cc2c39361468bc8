package com.dynatrace.android.internal.api.compose.handler

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.model.ComposeViewHolderWrapper
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/** This handler is responsible for tracking ComposeNavigationDisplays when destination is changed */
internal class DisplayByNavigationHandler(
    private val composeViewHolderWrapper: ComposeViewHolderWrapper
) : CoroutineHandler() {
    /**
     * Starts empty so the first non-null route always counts as a change.
     */
    private var lastNavigatorRoute: String = ""

    /** This should be called when onNavControllerNavigate is called on NavController
     */
    fun onNavControllerNavigate(navDestination: NavDestination) {
        // Destinations without a route are ignored and do not reset the last route.
        navDestination.route?.let {
            if (lastNavigatorRoute != it) {
                lastNavigatorRoute = it
                // The route is recorded even when no compose view is held, so a later navigation
                // to the same route will not be reported.
                if (composeViewHolderWrapper.last != null) {
                    TrackingManager.trackingApi.trackComposeNavigationDisplay()
                }
            }
        }
    }

    /** This should be called when onNavControllerPopBackStack is called on NavController
     */
    fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry) {
        // On pop, the parent graph's start route is taken as the new display; entries without a
        // parent or start route are ignored.
        navBackStackEntry.destination.parent?.startDestinationRoute?.let { route ->
            if (lastNavigatorRoute != route) {
                lastNavigatorRoute = route
                if (composeViewHolderWrapper.last != null) {
                    TrackingManager.trackingApi.trackComposeNavigationDisplay()
                }
            }
        }
    }
}
