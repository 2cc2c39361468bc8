/*
 * Turns a completed touch into a TouchUserInteraction and reports it. emit works out suppression
 * from both the flavor config and the server configuration. It then resolves the touched element
 * through the generator, choosing between native and Compose lookups, and tracks the result with
 * zero duration, logging it only when not suppressed. logRawEvent separately logs raw MotionEvents
 * whenever the flavor allows touch capture. A native view found beneath a Compose touch wins only
 * when it is a single component that is neither the root view, a ComposeView nor the
 * AndroidViewsHandler.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.userinteraction.model.TouchEvent
import com.dynatrace.agent.userinteraction.model.TouchUserInteraction
import com.dynatrace.agent.userinteraction.model.TouchUserInteractionGenerator
import com.dynatrace.agent.userinteraction.model.toJSONObject
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import com.dynatrace.agent.userinteraction.util.UserInteractionTracker
import com.dynatrace.agent.userinteraction.util.getActionName
import com.dynatrace.android.agent.util.Utility

internal class TouchUserInteractionHandler(
    private val userInteractionLogger: UserInteractionLogger,
    private val userInteractionTracker: UserInteractionTracker,
    private val touchUserInteractionGenerator: TouchUserInteractionGenerator,
    private val serverConfigurationDataSource: ServerConfigurationDataSource,
    private val userInteractionConfig: UserInteractionConfig,
) : UserInteractionHandler {
    fun isTouchEnabled() = userInteractionConfig.isTouchEnabled()

    fun emit(
        upEvent: TouchEvent,
        rootView: ViewGroup,
        nativeClickableView: View?,
        composeEvent: ComposeTouchEvent?,
        startTimestamp: Long,
    ) {
        // Either the flavor or the server setting can suppress. The interaction is still resolved
        // and tracked below, only flagged.
        val suppressed = !isTouchEnabled() ||
            !serverConfigurationDataSource.getServerConfiguration().isTouchUserInteractionEnabled

        if (suppressed) {
            Utility.devLog(
                "dtxUserInteraction",
                "Touch User Interaction suppressed, userInteractions config disabled for touches",
            )
        }

        val interaction = resolveInteraction(upEvent, rootView, nativeClickableView, composeEvent)
        // If no element resolves, nothing is logged or tracked, even though the suppression
        // message may already have been written.
        if (interaction != null) {
            if (!suppressed) userInteractionLogger.logTouchUserInteraction(interaction)
            userInteractionTracker.track(interaction.toJSONObject(), 0L, startTimestamp, suppressed)
        }
    }

    fun logRawEvent(event: MotionEvent) {
        if (!isTouchEnabled()) return
        // Only the first pointer's coordinates, at index 0, are logged.
        userInteractionLogger.logTouchEvent(TouchEvent(event.getActionName(), event.getX(0), event.getY(0)))
    }

    /**
     * A Compose event with no native clickable view first tries a native lookup with no clickable
     * hint and falls back to Compose. Every other case uses the native lookup with the given view,
     * which may be null.
     */
    private fun resolveInteraction(
        upEvent: TouchEvent,
        rootView: ViewGroup,
        nativeClickableView: View?,
        composeEvent: ComposeTouchEvent?,
    ): TouchUserInteraction? =
        if (composeEvent != null && nativeClickableView == null) {
            // Check if a native android view (e.g. ImageView) is hit underneath a Compose view
            val nativeResult =
                touchUserInteractionGenerator.generateNative(listOf(upEvent), rootView, null)
            if (nativeResult != null && isNativeViewInsideCompose(nativeResult.element.components, rootView)) {
                nativeResult
            } else {
                touchUserInteractionGenerator.generateCompose(upEvent, composeEvent)
            }
        } else {
            touchUserInteractionGenerator.generateNative(listOf(upEvent), rootView, nativeClickableView)
        }

    /**
     * Accepts only a single component name. For example, a list holding just ImageView passes. A
     * name containing ComposeView, AndroidViewsHandler, the root view's simple name, an empty list
     * or a list of two names all return false.
     */
    private fun isNativeViewInsideCompose(
        components: List<String>,
        rootView: ViewGroup,
    ): Boolean {
        val component = components.singleOrNull() ?: return false
        if (component == rootView.javaClass.simpleName) return false

        val containsComposeView = component.contains(COMPOSE_VIEW_SUFFIX)
        val rootViewGroup = component == COMPOSE_VIEWS_HANDLER_NAME
        return !containsComposeView && !rootViewGroup
    }

    companion object {
        /**
         * Matched as a substring, so any class name containing ComposeView counts as Compose.
         */
        private const val COMPOSE_VIEW_SUFFIX = "ComposeView"
        private const val COMPOSE_VIEWS_HANDLER_NAME = "AndroidViewsHandler"
    }
}
